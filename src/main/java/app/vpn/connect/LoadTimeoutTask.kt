/*
 * Timer task that reports a proxy-list timeout to the controller as result 2.
 */
package app.vpn.connect

import java.util.TimerTask

internal class LoadTimeoutTask(private val controller: AdConnectController) : TimerTask() {
    override fun run() {
        controller.onProxyResult(2)
    }
}
