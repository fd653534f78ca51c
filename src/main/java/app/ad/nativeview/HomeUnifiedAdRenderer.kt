/*
 * Shows a Google unified native ad in the home layout. Binding comes from the base class. This
 * class supplies the home asset views, logs a home-page show when the view is inflated, and
 * narrows dismiss.
 */
package app.ad.nativeview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.R
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class HomeUnifiedAdRenderer(private val wrapper: AdWrapper) : BaseUnifiedAdRenderer(wrapper) {

    private lateinit var adView: UnifiedNativeAdView

    /**
     * Relies on createView having set adView. It maps the home layout's IDs to the five asset
     * slots that the base bindAd fills.
     */
    override fun getAdView(): UnifiedNativeAdView? {
        adView.mediaView = adView.findViewById<MediaView>(R.id.homeMediaView)
        adView.iconView = adView.findViewById<ImageView>(R.id.homeIconImg)
        adView.headlineView = adView.findViewById<TextView>(R.id.homeLineTextView)
        adView.bodyView = adView.findViewById<TextView>(R.id.homeDescTextView)
        adView.callToActionView = adView.findViewById<Button>(R.id.homeNativeActionBtn)
        return adView
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        adView = inflater.inflate(R.layout.ad_home_view, container, false) as UnifiedNativeAdView
        // Logged at inflation, so a view that is created but never bound still counts as shown.
        AdManager.logShow(AdManager.AdShowType.HOME_PAGE_AD)
        return adView
    }


    /**
     * Overrides the base dismiss, so AdManager's foreground flag is left as it was.
     */
    override fun dismiss() {
        wrapper.destroy()
    }

    /**
     * Returns the same wrapper passed to the base constructor, so the base bindAd and this class
     * read one ad.
     */
    override val container: AdWrapper
        get() = wrapper
}
