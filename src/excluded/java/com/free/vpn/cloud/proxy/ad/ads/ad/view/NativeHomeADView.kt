/*
 * Shows a native ad on the home page. getView inflates the home layout, keeps it, and counts one
 * home-page ad display in the manager. nativeConfig binds the media, icon, headline, body and
 * button slots to that layout's children, and dismiss only destroys the ad.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class NativeHomeADView(iCloudAD: ICloudAD) : NativeADView(iCloudAD) {
    /**
     * Holds the layout from the latest getView call; nativeConfig needs it set first.
     */
    lateinit var unifiedNativeAdView: UnifiedNativeAdView
    override fun getView(layoutInflater: LayoutInflater, container: ViewGroup?): View {

        unifiedNativeAdView =
            layoutInflater.inflate(
                R.layout.ad_home_view,
                container,
                false
            ) as UnifiedNativeAdView
        // Counted on each inflation, so every call to getView adds another home-page display.
        ADManager.changeShowNumWithType(ADManager.ADShowType.HOME_PAGE_AD)
        return unifiedNativeAdView
    }

    override fun nativeConfig(): UnifiedNativeAdView? {
        unifiedNativeAdView.apply {
            mediaView = findViewById(R.id.homeMediaView)
            iconView = findViewById<ImageView>(R.id.homeIconImg)
            headlineView = findViewById<TextView>(R.id.homeLineTextView)
            bodyView = findViewById<TextView>(R.id.homeDescTextView)
            callToActionView = findViewById<Button>(R.id.homeNativeActionBtn)
        }
        return unifiedNativeAdView
    }

    /**
     * Unlike the base class, this leaves the manager's showing flag untouched.
     */
    override fun dismiss() {
        iCloudAD.destroy()
    }

}
