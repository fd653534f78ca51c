/*
 * Holds a Google UnifiedNativeAd and shows it by opening NativeAdFullActivity, which receives this
 * wrapper and the request code. Show type and config are kept here so that the view code can
 * choose a layout for it.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad

import android.app.Activity
import android.content.Context

import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.google.android.gms.ads.formats.UnifiedNativeAd

class GoogleNativeCloudAd(private var unifiedNativeAd: UnifiedNativeAd? = null) : ICloudAD {

    var showType: ADShowType? = null
    var config: AdResource? = null

    override fun getAd(): UnifiedNativeAd? = unifiedNativeAd

    override fun showAd(context: Context?, requestId: Int, adCallBack: AdCallBack?): Boolean {
        // Needs an Activity to start for a result and no other ad marked as showing. adCallBack is
        // not used, so results come back through the activity result for requestId.
        if (context != null && !ADManager.adIsShowing && context is Activity) {
            ADManager.adIsShowing = true;
            NativeAdFullActivity.startActivityForResult(context, this, requestId)
            return true
        }
        return false
    }

    override fun destroy() {
        super.destroy()
        showType = null
        config = null
        // Releases the native ad but keeps the reference, so getAd still returns it afterwards.
        unifiedNativeAd?.destroy()
    }

    override fun setAd(ad: Any): Boolean {
        if (ad is UnifiedNativeAd) {
            unifiedNativeAd = ad
            return true
        }
        return false
    }

    override fun getAdConfig(): AdResource?=config


    override fun setAdConfig(adConfig: AdResource) {
        this.config=adConfig
    }

    override fun getAdShowType(): ADShowType?=showType

    override fun setAdShowType(adShowType: ADShowType) {
        this.showType=adShowType
    }


    /**
     * No-op: this wrapper reports through the activity result rather than a listener.
     */
    override fun setAdListener(adCallBack: AdCallBack?) {
    }


}
