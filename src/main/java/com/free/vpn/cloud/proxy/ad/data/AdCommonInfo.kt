/*
 * Top-level payload: a code, tip strings and a list of ADConfigOuter entries.
 */
package com.free.vpn.cloud.proxy.ad.data

data class AdCommonInfo(
    val code: Int = 0,
    val tips: Array<String> = arrayOf<String>(),
    val adv: ArrayList<ADConfigOuter> = arrayListOf()
)
