/*
 * Handles the proxy-list response for a connect attempt. A non-empty list goes to delay-based
 * selection, which ends in ConnectToRandomProxyAction, while an empty list reports success
 * directly. Errors report result 4.
 */
package app.vpn.connect

import app.data.loader.DataCallback
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.ProxyInfos
import com.free.vpn.cloud.proxy.utils.CommonUtils

internal class ProxyListLoadCallback(private val controller: AdConnectController) : DataCallback {
    override fun loadSuccess(data: String) {
        // Once the timeout has reported result 2, late responses are dropped, so they cannot
        // overwrite that outcome.
        if (controller.resultState == 2) {
            return
        }
        controller.loadTimer.cancel()

        val infos = JSON.parseObject(data, ProxyInfos::class.java)
        if (infos.proxies.size != 0) {
            val proxies = infos.proxies
            CommonUtils.getIpConfigByNetDelay(
                proxies,
                ConnectConfig.ConnectSettings.delayMode,
                ConnectToRandomProxyAction(controller, proxies)
            )
        } else {
            controller.onProxyResult(1)
        }
    }

    override fun loadError(error: DataCallback.DataError) {
        if (controller.resultState != 2) {
            controller.loadTimer.cancel()
            controller.onProxyResult(4)
        }
    }
}
