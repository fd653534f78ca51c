package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.callback.InterstitialListener
import app.ads.fullscreen.wrapper.FacebookInterstitialWrapper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.free.vpn.cloud.proxy.ad.data.AdResource

/**
 * callback is told about a successful load, while retryCallback is passed on to the retry
 * request.
 */
class FacebookInterstitialListener(val loader: AdRequestLoader, val showType: AdShowType, val retryCount: Int,
                                   val placementId: String, val interstitialAd: InterstitialAd, val adResource: AdResource, val retryCallback: AdCallback?,
                callback: AdCallback?) : InterstitialListener(callback) {
    override fun onAdLoaded(ad: Ad?) {
        val wrapper = FacebookInterstitialWrapper(interstitialAd)
        wrapper.listener = this
        AdManager.saveAd(showType, wrapper, adResource)
        callback?.onLoaded()
    }

    override fun onError(ad: Ad?, adError: AdError?) {
        // Each failure asks the loader again with retryCount one higher, handing over
        // retryCallback instead of callback.
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }
}
