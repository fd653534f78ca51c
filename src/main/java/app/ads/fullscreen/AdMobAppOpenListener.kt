/*
 * Handles the result of one app-open ad request. A loaded ad is wrapped and stored in AdManager
 * under its show type and resource, and then the base listener is notified. A failure asks the
 * loader for the same show type again.
 */
package app.ads.fullscreen

import app.ads.fullscreen.AdManager.AdShowType
import app.ads.callback.AdCallback
import app.ads.callback.AppOpenListener
import app.ads.fullscreen.wrapper.AdMobAppOpenWrapper
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdMobAppOpenListener(
    val loader: AdRequestLoader, val showType: AdShowType, val retryCount: Int,
    val placementId: String, val adResource: AdResource, val retryCallback: AdCallback?, callback: AdCallback?
    ) : AppOpenListener(callback) {

    override fun onAppOpenAdLoaded(appOpenAd: AppOpenAd?) {
        val wrapper = AdMobAppOpenWrapper()
        wrapper.appOpenAd = appOpenAd
        // Stored before super.onAppOpenAdLoaded runs, so anything that call triggers can already
        // find the ad in AdManager.
        AdManager.saveAd(showType, wrapper, adResource)
        super.onAppOpenAdLoaded(appOpenAd)
    }

    /**
     * Both failure overloads retry with retryCount one higher and retryCallback.
     */
    override fun onAppOpenAdFailedToLoad(errorCode: Int) {
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }

    override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError?) {
        loader.requestAd(showType, retryCallback, retryCount + 1)
    }
}
