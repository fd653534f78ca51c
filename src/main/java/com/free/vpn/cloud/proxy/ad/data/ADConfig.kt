/*
 * Limits and ad sources for one placement, defaulting to 30 shows and 6 clicks.
 */
package com.free.vpn.cloud.proxy.ad.data

data class ADConfig(
    val totalShowNum: Int = 30,
    val totalClickNum: Int = 6,
    val adSources: ArrayList<AdResource> = ArrayList()
)
