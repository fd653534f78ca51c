package app.vpn.connect

import android.app.Activity
import app.ads.callback.AdCallback
import app.location.ui.Location

/**
 * Screen side of the connect flow. Each connect attempt's finishAdFlow invokes exactly one of
 * onConnectSucceeded or onConnectFailed.
 */
interface ConnectHost {
    fun getActivity(): Activity
    fun getSelectedLocation(): Location
    fun onConnectSucceeded()
    fun onConnectFailed()
    fun setProgressVisible(visible: Boolean)
    fun onHomeAdFailed(error: AdCallback.LoadError)
    fun onAdLoaded()
}
