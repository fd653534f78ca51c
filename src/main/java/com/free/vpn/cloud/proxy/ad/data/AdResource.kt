/*
 * Describes one ad unit by source, priority, type and id, plus an optional JSON config that is
 * parsed into NativeAdConfig on first use.
 */
package com.free.vpn.cloud.proxy.ad.data

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.StaticInfo

val ADMOB = "admob"
val FACEBOOK = "facebook"
val OPENAD = "openAd"
val NATIVE = "native"
val INTERSTITIAL = "interstitial"

data class AdResource(
    val adSource: String = ADMOB,
    val adPriority: Int = 1,
    val adType: String = INTERSTITIAL,
    val id: String = StaticInfo.Data.adMobId,
    val config: String = ""
) :
    Comparable<AdResource> {
    /**
     * Reverses the natural order, so priorities 1, 3 and 2 sort as 3, 2, 1; equal priorities keep
     * the order the sort gives them.
     */
    override fun compareTo(other: AdResource): Int {
        return if (adPriority == other.adPriority) {
            0
        } else if (adPriority > other.adPriority) {
            -1
        } else {
            1
        }
    }

    var info: NativeAdConfig? = null
    /**
     * Parses config with fastjson only on the first call and caches the result in info; when
     * config is empty, info is returned without parsing.
     */
    fun getNativeAdConfig(): NativeAdConfig? {
        if (config != "") {
            if (info == null) {
                info = JSON.parseObject(config, NativeAdConfig::class.java)
            }
            return info
        } else {
            return info
        }
    }
}
