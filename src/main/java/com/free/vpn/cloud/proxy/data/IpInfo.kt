/*
 * Holds an IP address with its country code and name.
 */
package com.free.vpn.cloud.proxy.data

class IpInfo(
        val ipAddr: String = "",
        val countryCode: String = "",
        val country: String = ""
)
