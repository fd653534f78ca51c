/*
 * Fills a native ad layout from the wrapped ad. A subclass inflates its layout in getView.
 * configView then gets the slot-bound view from nativeConfig, copies media, text, button label and
 * icon into it, and registers the ad on it.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ads.ConfigUnifiedNativeAdView
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

abstract class NativeADView(override val iCloudAD: ICloudAD):IADView {
    override fun getADID(): String {
        return ""
    }

    /**
     * The !! throws if the wrapped ad has no show type set.
     */
    override fun getADType()= iCloudAD.adShowType!!

    override fun setListener(listener: AdListener) {

    }

    override fun dismiss() {
        // Destroys the ad and then clears the manager's showing flag; NativeHomeADView overrides
        // this and skips the flag.
        iCloudAD.destroy()
        ADManager.setAdIsShowing(false)
    }

    override fun configView(){
       val unifiedNativeView=nativeConfig()
       // When nativeConfig returns null, nothing is filled or registered.
       unifiedNativeView?.apply {
           // This cast throws if the wrapped ad is not a UnifiedNativeAd.
           val unifiedNativeAd=iCloudAD.ad as UnifiedNativeAd
           mediaView.mediaContent=unifiedNativeAd.mediaContent
           (headlineView as TextView).text=unifiedNativeAd.headline
           (bodyView as TextView).text=unifiedNativeAd.body
           (callToActionView as Button).text=unifiedNativeAd.callToAction
           // Hide the icon slot when the ad has no icon
           if (unifiedNativeAd.icon==null){
               iconView.visibility=View.GONE
           }else{
               (iconView as ImageView).setImageDrawable(unifiedNativeAd.icon.drawable)
               iconView.visibility=View.VISIBLE
           }
           setNativeAd(unifiedNativeAd)
           ConfigUnifiedNativeAdView.config(iCloudAD.adShowType,iCloudAD.adConfig,this)
       }
    }

    abstract fun nativeConfig():UnifiedNativeAdView?

}
