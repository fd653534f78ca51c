/*
 * Wraps a server-list response of a status code, tip strings and proxies.
 */
package com.free.vpn.cloud.proxy.data

class ProxyInfos(
        var code: Int = 0,
        var tips: Array<String> = arrayOf(),
        var proxies: ArrayList<ProxyInfo> = arrayListOf()
)
