/*
 * Shows a Google unified native ad in the top full-screen layout. createView inflates and stores
 * the layout. The base bindAd calls getAdView to link the asset views, then fills them and applies
 * the click rules.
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

class TopFullUnifiedRenderer(private val wrapper: AdWrapper) : BaseUnifiedAdRenderer(wrapper) {

    private lateinit var adView: UnifiedNativeAdView

    /**
     * Needs createView to have run first, and always returns the stored view, never null.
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
     * The layout's root must be a UnifiedNativeAdView, or this cast throws. It is inflated without
     * attaching, and the caller adds it.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        adView = inflater.inflate(R.layout.ad_native_top_full_view, container, false) as UnifiedNativeAdView
        return adView
    }

    /**
     * Exposes the constructor's wrapper, which the base class uses for binding and dismiss.
     */
    override val container: AdWrapper
        get() = wrapper
}
