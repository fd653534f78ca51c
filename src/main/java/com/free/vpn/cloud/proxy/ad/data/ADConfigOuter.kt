/*
 * Groups the general, connect and home ADConfig sets with overall show and click limits. sortInfo
 * sorts each non-null source list in place through AdResource.compareTo, so the highest adPriority
 * comes first.
 */
package com.free.vpn.cloud.proxy.ad.data

class ADConfigOuter(
    val totalShowNum: Int = 30,
    val totalClickNum: Int = 6,
    val adConfig: ADConfig? = ADConfig(),
    val connectAdConfig: ADConfig? = ADConfig(),
    val homeAdConfig: ADConfig? = ADConfig()
) {
    /**
     * Sorts the ad sources of each config.
     */
    fun sortInfo() {
        adConfig?.adSources?.let {
            it.sort()
        }
        connectAdConfig?.adSources?.let {
            it.sort()
        }
        homeAdConfig?.adSources?.let {
            it.sort()
        }
    }
}
