/*
 * Picks where a native ad is placed by a random draw weighted by the config's topBias.
 */
package com.free.vpn.cloud.proxy.ad

import com.free.vpn.cloud.proxy.ad.data.NativeAdConfig

object DisplayStrategy {
    object Native {

        val Top = "Top"
        val Center = "Center"
        var nativeAdConfig : NativeAdConfig? = NativeAdConfig()

        fun getDisplay(nativeAdConfig: NativeAdConfig?): String {
            val random = Math.random()
            nativeAdConfig ?: return Top
            // Math.random is in [0,1), so topBias 0.3 yields Top about 30% of calls.
            return if (random < nativeAdConfig.topBias) {
                Top
            } else {
                Center
            }
        }
    }
}
