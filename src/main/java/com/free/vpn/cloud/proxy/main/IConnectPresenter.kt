/*
 * Presenter contract and tunable settings for connect attempts, ads and server selection.
 */
package com.free.vpn.cloud.proxy.main

import com.free.vpn.cloud.proxy.data.ProxyInfo
import java.util.ArrayList

interface IConnectPresenter {
    companion object {
        /**
         * The three timeouts are in seconds, and ConnectPresenter multiplies them by 1000 for its
         * timers. ipNums caps the random server pick.
         */
        var adminTimeout = 10
        var ipTimeout = 2
        var connectAdTimeout = 8
        var ipNums = 3
    }

    fun onResume()
    fun tryConnect()
    fun preConnectAD()
    fun getAdminConfig()
    fun getConnectAD()
    fun getHomeAD()
    fun getConnectResultAD()
    fun onPause()
    fun getDisconnectAD()
    fun setBestIpConfig(originIps: ArrayList<ProxyInfo>)
    fun adIsClosed()
    fun checkCanRealConnect(): Boolean
    fun showConnectAd()
    fun realConnect()
}
