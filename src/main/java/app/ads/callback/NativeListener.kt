/*
 * Forwards native ad events to an optional AdCallback; loaded is reported only once media has
 * downloaded, clicks are logged with the tracking id, and errors map to LoadError.Failed.
 */
package app.ads.callback

import app.ads.fullscreen.AdManager
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

open class NativeListener(var callback: AdCallback?): NativeAdListener {
    override fun onAdClicked(ad: Ad?) {
        callback?.let {
            AdManager.logClick(it.getTrackingId())
        }
        callback?.onClicked()
    }

    /**
     * Load alone stays silent.
     */
    override fun onAdLoaded(ad: Ad?) {

    }

    override fun onError(ad: Ad?, error: AdError?) {
        callback?.onFailed(AdCallback.LoadError.Failed)
    }

    override fun onMediaDownloaded(ad: Ad?) {
        callback?.onLoaded()
    }

    override fun onLoggingImpression(ad: Ad?) {

    }

}
