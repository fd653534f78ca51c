/*
 * Shows a Google unified native ad in the centered full-screen layout. createView inflates and
 * stores the layout, and the base class's bindAd then calls getAdView to map its views to the ad
 * assets.
 */
package app.ad.nativeview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.R
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class CenterFullUnifiedRenderer(override val container: AdWrapper) : BaseUnifiedAdRenderer(container) {

    /**
     * Set only by createView, so getAdView or bindAd before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adView: UnifiedNativeAdView

    /**
     * Reassigns every asset view on each call and never returns null, so the base bindAd always
     * proceeds.
     */
    override fun getAdView(): UnifiedNativeAdView? {
        adView.mediaView = adView.findViewById<MediaView>(R.id.nativeMediaView)
        adView.headlineView = adView.findViewById<TextView>(R.id.nativeHeadLine)
        adView.bodyView = adView.findViewById<TextView>(R.id.nativeContentText)
        adView.callToActionView = adView.findViewById<Button>(R.id.adClickBtn)
        adView.iconView = adView.findViewById<ImageView>(R.id.nativeIcon)
        return adView
    }

    /**
     * The parameter shadows the wrapper property. The view is not attached to it, and the caller
     * adds the returned view itself.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        adView = inflater.inflate(R.layout.ad_native_center_full_view, container, false) as UnifiedNativeAdView
        return adView
    }

}
