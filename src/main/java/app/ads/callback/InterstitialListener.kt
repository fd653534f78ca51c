/*
 * Forwards interstitial ad events to an optional AdCallback: display triggers show, load and
 * dismiss pass through, clicks are logged with the tracking id before onClicked, and every error
 * maps to LoadError.Failed.
 */
package app.ads.callback

import app.ads.fullscreen.AdManager
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

open class InterstitialListener(var callback: AdCallback?) : InterstitialAdListener {
    override fun onInterstitialDisplayed(ad: Ad?) {
        callback?.show()
    }

    override fun onAdLoaded(ad: Ad?) {
        callback?.onLoaded()
    }

    override fun onAdClicked(ad: Ad?) {
        callback?.let {
            AdManager.logClick(it.getTrackingId())
        }
        callback?.onClicked()
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        callback?.onDismissed()
    }

    override fun onError(ad: Ad?, error: AdError?) {
        callback?.onFailed(AdCallback.LoadError.Failed)
    }

    /**
     * Impressions are not forwarded to the callback.
     */
    override fun onLoggingImpression(ad: Ad?) {

    }

}
