/*
 * Wraps a loaded Google InterstitialAd so the ad layer can store, show and release it through
 * ICloudAD, together with its show type and resource config. Showing is gated by the shared
 * ADManager.adIsShowing flag. The per-use callback is attached to the listener already set on the
 * interstitial just before show is called.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad

import android.content.Context

import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.ad.listener.GoogleAdWithCallBackListener
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.google.android.gms.ads.InterstitialAd

class GoogleInterstitialCloudAd : ICloudAD {

    var interstitialAd: InterstitialAd? = null
    var showType: ADShowType? = null
    var config: AdResource? = null

    override fun getAd(): Any? = interstitialAd

    override fun showAd(context: Context?, requestId: Int, adCallBack: AdCallBack?): Boolean {
        // Refuses while any ad is marked as showing or before the interstitial has loaded; the
        // flag is set before show so that a second caller is turned away.
        if (!ADManager.adIsShowing && interstitialAd != null && interstitialAd!!.isLoaded) {
            ADManager.adIsShowing = true
            setAdListener(adCallBack)
            interstitialAd?.show()
            return true
        }
        return false
    }

    override fun destroy() {
        super.destroy()
        // Drops all three references; the interface default destroy does nothing else.
        showType = null
        config = null
        interstitialAd = null

    }

    override fun setAd(ad: Any): Boolean {
        if (ad is InterstitialAd) {
            interstitialAd = ad
            return true
        }
        return false
    }


    override fun getAdConfig(): AdResource?=config

    override fun setAdConfig(adConfig: AdResource) {
        this.config = adConfig
    }

    override fun getAdShowType(): ADShowType?=showType

    override fun setAdShowType(adShowType: ADShowType) {
        this.showType = adShowType
    }

    /**
     * Requires an interstitial whose adListener is a GoogleAdWithCallBackListener; the cast below
     * throws otherwise, including when interstitialAd is null.
     */
    override fun setAdListener(adCallBack: AdCallBack?) {
        CommonUtils.logInfo("setAdListener", "${Thread.currentThread().name}")
        CommonUtils.logInfo("setAdListener", "$adCallBack")
        CommonUtils.logInfo("setAdListener", "$interstitialAd")
        (interstitialAd?.adListener as GoogleAdWithCallBackListener).setCallBack(adCallBack)
        CommonUtils.logInfo("setAdListener", "${interstitialAd?.adListener}")
    }
}
