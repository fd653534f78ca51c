/*
 * Completes one Facebook native ad request once its media has downloaded. The ad is wrapped, the
 * wrapper gets this listener plus the resource and show type, and it is stored in AdManager before
 * callback hears of the load. Errors re-request through the loader.
 */
package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.callback.NativeListener
import app.ads.fullscreen.wrapper.FacebookNativeAdWrapper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.free.vpn.cloud.proxy.ad.data.AdResource

class FacebookNativeListener(val loader: AdRequestLoader, val showType: AdShowType, val retryCount: Int,
                             val placementId: String, val retryCallback: AdCallback?,
                             val nativeAd: NativeAd, val adResource: AdResource,
                             callback: AdCallback?
): NativeListener(callback) {
    /**
     * A failure re-requests through the loader with retryCount one higher and retryCallback.
     */
    override fun onError(ad: Ad?, adError: AdError?) {
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }

    override fun onMediaDownloaded(ad: Ad?) {
        // Storing happens on media download rather than on a load event, so the stored ad's media
        // has already been fetched.
        val wrapper = FacebookNativeAdWrapper(nativeAd)
        wrapper.listener = this
        wrapper.setResource(adResource)
        wrapper.setShowType(showType)
        AdManager.saveAd(showType, wrapper, adResource)
        callback?.onLoaded()
    }
}
