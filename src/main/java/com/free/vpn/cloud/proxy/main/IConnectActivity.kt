/*
 * View side of the connect screen: it supplies the chosen location and the host Activity, and
 * receives connect, disconnect and home-ad results.
 */
package com.free.vpn.cloud.proxy.main

import android.app.Activity
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.location.LocationData

interface IConnectActivity {
    companion object {
        /**
         * Passed with the disconnect ad's showAd call.
         */
        const val DisconnectRequestCode: Int = 456
    }
    val currentCityChoice: LocationData
    val activity: Activity
    fun realConnect()
    fun connectFailed()
    fun realDisconnect(isClose: Boolean)
    fun showHomeAD()
    fun homeADFailed(state: AdCallBack.FailedState)
}
