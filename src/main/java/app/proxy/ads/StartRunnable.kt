package app.proxy.ads

import com.free.vpn.cloud.proxy.data.StaticInfo
import kotlin.math.max
import kotlin.math.min

/**
 * 启动页进度条: fills the bar one step (max / longest wait) a second for the minimum wait, then
 * allows closing and keeps creeping towards the max until the host finishes.
 */
internal class StartRunnable(private val manager: AdManager) : Runnable {
    override fun run() {
        var count = 2
        val maxTime = max(if (StaticInfo.Data.isAlive) AdController.loadingAdWait else AdController.startAdWait, 10)
        val average = manager.host.getProgressMax() / maxTime
        while (count >= 0) {
            count--
            manager.host.updateProgress(manager.host.getProgress() + average)
            Thread.sleep(1000)
        }
        manager.setCloseWhenReady(true)
        while (!manager.closeRequested) {
            manager.host.updateProgress(min(manager.host.getProgress() + average, manager.host.getProgressMax()))
            Thread.sleep(1000)
        }
    }
}
