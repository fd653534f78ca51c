/*
 * Picks one proxy at random from the first sampleSize entries, sets it as the profile, and reports
 * success to the controller.
 */
package app.vpn.connect

import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import kotlin.random.Random

internal class ConnectToRandomProxyAction(
    private val controller: AdConnectController,
    private val originIps: ArrayList<ProxyInfo>
) : () -> Unit {
    override fun invoke() {
        val endIndex = if (originIps.size >= ConnectConfig.ConnectSettings.sampleSize) {
            ConnectConfig.ConnectSettings.sampleSize
        } else {
            originIps.size
        }
        // With 5 proxies and sampleSize 3 the index is 0 to 2; with 2 proxies it is 0 to 1. An
        // empty list makes nextInt(0) throw.
        val randomIndex = Random.nextInt(endIndex)
        CommonUtils.setProfile(originIps[randomIndex])
        controller.onProxyResult(1)
    }
}
