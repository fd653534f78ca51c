/*
 * Copies startup timings from the operating-info JSON into AdController's wait seconds and
 * ConnectConfig, using the shown defaults for missing or non-numeric keys; errors are ignored.
 */
package app.proxy.ads

import app.data.loader.DataCallback
import app.vpn.connect.ConnectConfig
import org.json.JSONObject

/**
 * 获取初始等待时间, 代理测试配置信息
 */
internal class StartupConfigListener : DataCallback {
    override fun loadError(dataError: DataCallback.DataError) {}
    override fun loadSuccess(obj: String) {
        AdController.startAdWait =
            JSONObject(obj).optInt("start_ad_wait", 8)
        ConnectConfig.sampleSize =
            JSONObject(obj).optInt("random_mun", 3)
        val time =
            JSONObject(obj).optString("time")
        // When time is absent optString returns an empty string, and the four nested values keep
        // their earlier settings.
        if (time != "") {
            val timeJSON = JSONObject(time)
            ConnectConfig.timeoutSeconds =
                timeJSON.optInt("get_ip", 10)
            ConnectConfig.delayMode =
                timeJSON.optInt("ping", 2)
            ConnectConfig.connectSeconds =
                timeJSON.optInt("link_ad", 8)
            AdController.loadingAdWait =
                timeJSON.optInt("loading_ad", 8)
        }
    }

}
