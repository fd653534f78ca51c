/*
 * Forwards banner AdListener events to an optional AdCallback; clicks are also logged with the
 * callback's tracking id, and load failures map to LoadError.Failed.
 */
package app.ads.callback

import app.ads.fullscreen.AdManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

open class BannerListener(var callback: AdCallback?=null) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        callback?.let {
            AdManager.logClick(it.getTrackingId())
        }
        callback?.onClicked()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        callback?.onDismissed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        callback?.onFailed(AdCallback.LoadError.Failed)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        callback?.onLoaded()
    }

    /**
     * The integer-code failure overload only calls super, so no callback hears of it.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }
}
