/*
 * Describes one proxy server and orders servers by timeOut, lowest first.
 */
package com.free.vpn.cloud.proxy.data

class ProxyInfo(
        val mode: String = "",
        val host: String = "",
        val port: Int = 0,
        val pwd: String = "",
        val method: String = "",
        val countryCode: String = "",
        val countryName: String = "",
        val city: String = "",
        val domain: String = "",
        var timeOut: Int = -1
) : Comparable<ProxyInfo> {
    /**
     * Compares timeOut only, so 80 sorts before 120, and entries left at -1 sort ahead of both.
     */
    override fun compareTo(other: ProxyInfo): Int {
        return if (other.timeOut == this.timeOut) {
            0
        } else if (other.timeOut > this.timeOut) {//小的靠前
            -1
        } else {
            1
        }
    }

}
