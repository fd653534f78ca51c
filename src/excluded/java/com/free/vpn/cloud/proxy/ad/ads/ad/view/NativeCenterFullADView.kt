/*
 * Shows a native ad in the centered full layout: getView inflates and keeps the layout, and
 * nativeConfig binds the ad slots to its children.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class NativeCenterFullADView(iCloudAD: ICloudAD):NativeADView(iCloudAD) {
    /**
     * Set only in getView, so nativeConfig or configView called first throws for an uninitialized
     * property.
     */
    lateinit var view: UnifiedNativeAdView

    override fun getView(layoutInflater: LayoutInflater, container: ViewGroup?): View {
        // attachToRoot is false, so the caller must add the returned view to the container.
        view = layoutInflater.inflate(R.layout.ad_native_center_full_view,container,false) as UnifiedNativeAdView
        return view
    }


    override fun nativeConfig(): UnifiedNativeAdView? {

        view.apply {
            // These IDs must exist in the centered layout, or the slots stay null and configView
            // fails on them.
            mediaView=findViewById(R.id.nativeMediaView)
            headlineView=findViewById<TextView>(R.id.nativeHeadLine)
            bodyView=findViewById<TextView>(R.id.nativeContentText)
            callToActionView=findViewById<Button>(R.id.adClickBtn)
            iconView=findViewById<ImageView>(R.id.nativeIcon)

        }

        return view
    }

}
