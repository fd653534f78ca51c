/*
 * Shows a Facebook native ad in the home layout. createView inflates the layout and records a
 * home-page show. bindAd unregisters any earlier binding and fills the text and the ad choices
 * view. It then registers the layout for interaction, limiting clicks to the views enabled by the
 * wrapper's native ad config when any are. dismiss only destroys the wrapped ad.
 */
package app.ad.nativeview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.wrapper.AdWrapper
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.free.vpn.cloud.proxy.App
import com.free.vpn.cloud.proxy.R
import java.util.ArrayList

/**
 *
 * Facebook 的原生广告封装
 *
 */
class FacebookAdRenderer(private val container: AdWrapper) : AdRenderer {

    /**
     * Assigned in createView, which must run before bindAd.
     */
    private lateinit var adLayout: NativeAdLayout

    override fun bindAd() {

        // Unregister last ad
        val ad = container.getAd() as NativeAd
        // Unregistering first lets bindAd run again on the same ad without leaving a stale
        // registration.
        ad.unregisterView()

        val adTitle = adLayout.findViewById<TextView>(R.id.homeLineTextView)
        adTitle.text = ad.adHeadline
        val adBody = adLayout.findViewById<TextView>(R.id.homeDescTextView)
        adBody.text = ad.adBodyText
        // Clearing the container first stops repeated binds from stacking several ad choices
        // views.
        adLayout.findViewById<LinearLayout>(R.id.adChoicesContainer).removeAllViews()
        adLayout.findViewById<LinearLayout>(R.id.adChoicesContainer).addView(AdOptionsView(App.getAppContext(), ad, adLayout))

        // Only the icon, description, title and media flags are read here. The button flag has no
        // effect in this renderer.
        val clickViews = ArrayList<View>()
        val adConfig = container.getResource()?.getNativeAdConfig()
        if (adConfig != null) {
            if (adConfig.iconClickAble) {
                clickViews.add(adLayout.findViewById<MediaView>(R.id.homeIconImg))
            }
            if (adConfig.descClickAble) {
                clickViews.add(adLayout.findViewById<TextView>(R.id.homeDescTextView))
            }
            if (adConfig.titleClickAble) {
                clickViews.add(adLayout.findViewById<TextView>(R.id.homeLineTextView))
            }
            if (adConfig.imgClickAble) {
                clickViews.add(adLayout.findViewById<MediaView>(R.id.homeMediaView))
            }
        }
        // With no resource config, or with all four flags off, the overload without a click list
        // is used.
        if (clickViews.size == 0) {
            ad.registerViewForInteraction(
                adLayout,
                adLayout.findViewById<MediaView>(R.id.homeMediaView),
                adLayout.findViewById<MediaView>(R.id.homeIconImg)
            )
        } else {
            // The same media and icon views are passed as in the branch above, plus the list of
            // views enabled by the config.
            ad.registerViewForInteraction(
                adLayout, adLayout.findViewById<MediaView>(R.id.homeMediaView),
                adLayout.findViewById<MediaView>(R.id.homeIconImg), clickViews
            )
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        adLayout = inflater.inflate(R.layout.ad_home_view_fb, container, false) as NativeAdLayout
        // The show is logged when the view is inflated, not when the ad is bound.
        AdManager.logShow(AdManager.AdShowType.HOME_PAGE_AD)
        return adLayout
    }

    override fun dismiss() {
        // Unlike the Google renderers' base dismiss, this leaves AdManager's foreground state
        // unchanged.
        container.destroy()
    }
}
