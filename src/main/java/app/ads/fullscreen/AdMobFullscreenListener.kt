/*
 * Handles a fullscreen AdMob load by ignoring load and close events. A failure re-requests the
 * same show type through the loader with retryCount plus one and retryCallback.
 */
package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.callback.BannerListener
import com.google.android.gms.ads.LoadAdError

class AdMobFullscreenListener(
    val loader: AdRequestLoader, val showType: AdShowType, val retryCount: Int,
    val placementId: String, val retryCallback: AdCallback?, callback: AdCallback?
) : BannerListener(callback) {

    /**
     * These overrides do not call super, so the base BannerListener's handling of these events
     * never runs from here.
     */
    override fun onAdLoaded() {}

    override fun onAdClosed() {}

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }
}
