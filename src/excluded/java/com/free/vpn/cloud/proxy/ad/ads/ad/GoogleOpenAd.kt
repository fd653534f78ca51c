/*
 * Shows a Google AppOpenAd full screen and reports its lifecycle to an AdCallBack through a
 * FullScreenContentCallback. Unlike the other wrappers, showAd does not check
 * ADManager.adIsShowing; the flag is only set once the SDK reports that the ad is on screen.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad

import android.app.Activity
import android.content.Context

import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

class GoogleOpenAd : ICloudAD {

    var openAd: AppOpenAd? = null

    var showType: ADShowType? = null
    var config: AdResource? = null

    /**
     * Keeps openAd, showType and config; only the interface default runs.
     */
    override fun destroy() {
        super.destroy()
    }

    override fun showAd(context: Context?, requestId: Int, adCallBack: AdCallBack?): Boolean {
        // Returns true as soon as show is requested. Whether the ad actually appeared arrives
        // later through the callback, as show or as a Failed state.
        if (openAd != null && context is Activity) {
            openAd!!.show(context, object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    adCallBack?.failed(AdCallBack.FailedState.Failed)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    ADManager.adIsShowing=true
                    adCallBack?.show()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    // Dismissal only reports closeAd; adIsShowing is not reset here.
                    adCallBack?.closeAd()
                }
            })
            return true;
        }
        return false;
    }

    override fun getAd(): Any?=openAd

    override fun setAd(ad: Any): Boolean {
        if (ad is AppOpenAd) {
            openAd = ad
            return true
        }
        return false
    }

    override fun getAdConfig(): AdResource? =config

    override fun setAdConfig(adConfig: AdResource) {
        this.config=adConfig
    }

    override fun getAdShowType(): ADShowType? = showType

    override fun setAdShowType(adShowType: ADShowType) {
       this.showType=adShowType
    }

    /**
     * No-op: the callback is passed straight to show instead.
     */
    override fun setAdListener(adCallBack: AdCallBack?) {
    }
}
