/*
 * Timer task that marks the controller's connect ad as cancelled when it fires.
 */
package app.vpn.connect

import com.free.vpn.cloud.proxy.ad.data.ADState
import java.util.TimerTask

internal class AdCancelTask(private val controller: AdConnectController) : TimerTask() {
    override fun run() {
        controller.updateAdState(ADState.AD_IS_CANCEL)
    }
}
