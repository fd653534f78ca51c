/*
 * Receives a loaded AdMob unified native ad, wraps it, stores it in AdManager under its show type
 * and resource, and then tells callback. It has no failure path or loader, so it does no retrying
 * itself.
 */
package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.fullscreen.wrapper.AdMobNativeAdWrapper
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdMobNativeListener(
    val showType: AdShowType, val retryCount: Int,
    val placementId: String, val adResource: AdResource,
    val callback: AdCallback?
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        AdManager.saveAd(showType, AdMobNativeAdWrapper(unifiedNativeAd), adResource)
        callback?.onLoaded()
    }
}
