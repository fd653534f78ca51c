/*
 * Adapts an AdMob app-open ad to AdWrapper. The ad is put into appOpenAd from outside, since load
 * requests nothing. show hands the ad a FullScreenCallback that forwards the SDK's shown,
 * dismissed and failed events to the caller's AdCallback. Show type and resource are only stored
 * for callers to read back.
 */
package app.ads.fullscreen.wrapper

import android.app.Activity
import android.content.Context
import app.ads.callback.AdCallback
import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

class AdMobAppOpenWrapper : AdWrapper
{
    var appOpenAd: AppOpenAd? = null
    private  var  showType: AdManager.AdShowType? = null
    private  var resource: AdResource? = null

    override fun load(adCallback: AdCallback?) {

    }

    override fun getAd(): Any? {
        return appOpenAd
    }

    override fun setShowType(showType: AdManager.AdShowType?) {
        this.showType = showType
    }

    override fun getShowType(): AdManager.AdShowType? {
        return  this.showType
    }

    override fun setResource(resource: AdResource?) {
        this.resource= resource
    }

    override fun getResource(): AdResource?  {
        return  this.resource
    }

    override fun destroy() {

    }

    override fun show(
        context: Context?,
        requestCode: Int,
        adCallback: AdCallback?) : Boolean
    {
        // Returns false without calling the SDK when no ad is held or context is not an Activity,
        // because AppOpenAd.show needs an Activity; unlike the other wrappers,
        // AdManager.isForeground is not checked here.
        if (appOpenAd == null || context !is Activity)
            return  false

        val fullScreenCallback =
            FullScreenCallback(adCallback)
        appOpenAd!!.show(context, fullScreenCallback)

        // true only means show was called; whether the ad actually appeared is reported later
        // through FullScreenCallback.
        return true
    }

    class FullScreenCallback(
        private val adCallback: AdCallback?) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()

            if (adCallback != null)
                adCallback.onDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)

            if (adCallback != null)
                // Every show failure becomes LoadError.Failed, and the AdError details are
                // dropped.
                adCallback.onFailed(AdCallback.LoadError.Failed)
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            // The foreground flag is set only once the ad is on screen, not before the show call
            // as the interstitial and native wrappers do.
            AdManager.setForeground(true)

            if (adCallback != null)
                adCallback.show()
        }
    }
}
