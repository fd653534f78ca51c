/*
 * Binds a Google unified native ad into a layout that a subclass supplies. A subclass inflates its
 * layout in createView, and getAdView then maps that layout's views to the ad's assets. bindAd
 * fills the headline, body, button and optional icon, then sets which parts accept clicks. The
 * click setup comes from the scene's click limit and the style config. dismiss destroys the
 * wrapped ad and clears AdManager's foreground flag.
 */
package app.ad.nativeview

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.AdStyleConfig
import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.ad.data.NativeAdConfig
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * @description Google的三方广告封装
 */
abstract class BaseUnifiedAdRenderer(open val container: AdWrapper) : AdRenderer {

    abstract fun getAdView(): UnifiedNativeAdView?

    override fun bindAd() {
        // A subclass that returns null skips binding entirely.
        val adView = getAdView() ?: return
        // The wrapper must hold a UnifiedNativeAd, or this cast throws ClassCastException.
        val unifiedNativeAd = container.getAd() as UnifiedNativeAd

        adView.mediaView.mediaContent = unifiedNativeAd.mediaContent

        (adView.headlineView as TextView).text = unifiedNativeAd.headline
        (adView.bodyView as TextView).text = unifiedNativeAd.body
        (adView.callToActionView as Button).text = unifiedNativeAd.callToAction

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.icon == null) {
            // Hiding the icon view prevents an empty placeholder when the ad has no icon.
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView)
                .setImageDrawable(unifiedNativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        // The asset views are assigned before this call, and clickability is set after it.
        adView.setNativeAd(unifiedNativeAd)
        val scene = container.getShowType()
        // A wrapper with no resource uses a default NativeAdConfig, and the double-bang below
        // guards the shared style config.
        val adConfig = if (container.getResource() == null) NativeAdConfig() else AdStyleConfig.nativeAdConfig
        // Once the click count passes the configured total, nothing in the ad stays clickable
        if (scene != null && AdManager.getConfig(scene)!!.totalClickNum < (AdManager.adInfos[scene.name]?.clickNum ?: 0)) {
            adView.iconView?.isClickable = false
            adView.headlineView?.isClickable = false
            adView.bodyView?.isClickable = false
            adView.callToActionView?.isClickable = false
            adView.mediaView?.isClickable = false
        } else {
            adView.iconView?.isClickable = adConfig!!.iconClickAble
            adView.headlineView?.isClickable = adConfig!!.titleClickAble
            adView.bodyView?.isClickable = adConfig!!.descClickAble
            adView.callToActionView?.isClickable = adConfig!!.btnClickAble
            adView.mediaView?.isClickable = adConfig!!.imgClickAble
        }
    }

    override fun dismiss() {
        container.destroy()
        // Besides destroying the ad, this resets AdManager's foreground state. Subclasses that
        // override dismiss may skip this.
        AdManager.setForeground(false)
    }
}
