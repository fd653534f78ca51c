/*
 * Timer task that cancels the loading ad once AdManager's start wait elapses.
 */
package app.proxy.ads

import com.free.vpn.cloud.proxy.ad.data.ADState
import java.util.TimerTask

/**
 * 启动广告计时器task
 */
internal class TimeoutTask(private val manager: AdManager) : TimerTask() {
    override fun run() {
        manager.setAdState(ADState.AD_IS_CANCEL)
    }
}
