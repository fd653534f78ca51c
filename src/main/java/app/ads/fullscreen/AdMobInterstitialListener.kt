/*
 * Finishes one AdMob interstitial request. On load it puts the prepared interstitialAd into the
 * supplied wrapper, stores the wrapper in AdManager and then tells callback. On failure it
 * re-requests through the loader.
 */
package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.callback.BannerListener
import app.ads.fullscreen.wrapper.AdMobInterstitialWrapper
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError

/**
 * Both failure overloads, LoadAdError and the int error code, retry with retryCount one higher and
 * retryCallback.
 */
class AdMobInterstitialListener(
    val loader: AdRequestLoader, val showType: AdShowType, val retryCount: Int,
    val placementId: String, val retryCallback: AdCallback?,
    val adWrapper: AdMobInterstitialWrapper, val interstitialAd: InterstitialAd,
    val adResource: AdResource,
    callback: AdCallback?
) : BannerListener(callback) {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }

    override fun onAdLoaded() {
        // The ad is attached to the wrapper only once it has loaded, so the wrapper is not stored
        // holding an unloaded ad.
        adWrapper.interstitialAd = interstitialAd
        AdManager.saveAd(showType, adWrapper, adResource)
        callback?.onLoaded()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        // Unlike the LoadAdError overload, this one runs the base handling first and then retries.
        super.onAdFailedToLoad(errorCode)
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }
}
