/*
 * Parses downloaded text as AdCommonInfo; when its adv list has at least one entry, the first
 * entry becomes AdManager.allAdConfig, is sorted, and is persisted on a new thread by
 * ConfigFileSaver. Parse failures and load errors are ignored.
 */
package app.ads.fullscreen

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.ad.data.AdCommonInfo
import app.data.loader.DataCallback

class ConfigLoadCallback: DataCallback {
    override fun loadSuccess(data: String) {
        try {
            val config = JSON.parseObject(data, AdCommonInfo::class.java)
            if (config.adv.size >= 1) {
               AdManager.allAdConfig = config.adv[0]
                AdManager.allAdConfig.sortInfo()
                Thread(ConfigFileSaver).start()
            }
        } catch (e: Exception) {
            e.message
        }
    }

    override fun loadError(error: DataCallback.DataError) {
    }
}
