/*
 * Adapts an already loaded AdMob InterstitialAd to AdWrapper. load makes no ad request; it only
 * repoints the ad's existing listener, a BannerListener, at the caller's AdCallback. show calls
 * load just before displaying, so the ad's events reach the caller who asked for this showing.
 * AdManager.isForeground keeps a second full-screen ad from starting while one is up.
 */
package app.ads.fullscreen.wrapper

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.callback.BannerListener
import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.google.android.gms.ads.InterstitialAd

class AdMobInterstitialWrapper : AdWrapper
{
    var interstitialAd: InterstitialAd? = null
    private  var  showType: AdManager.AdShowType? = null
    private  var resource: AdResource? = null

    override fun load(adCallback: AdCallback?) {
        CommonUtils.logInfo("setAdListener",  Thread.currentThread().name)
        CommonUtils.logInfo("setAdListener",  adCallback.toString())
        CommonUtils.logInfo("setAdListener",  interstitialAd.toString())
        // Precondition: the ad's listener must already be a BannerListener. The cast below throws
        // otherwise, and also when interstitialAd is null.
        var adMobAdListener = interstitialAd?.adListener
        (adMobAdListener as BannerListener).callback = adCallback
        CommonUtils.logInfo("setAdListener", interstitialAd?.adListener.toString())
    }

    override fun getAd(): Any? {
        return interstitialAd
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
        showType = null
        resource = null
        interstitialAd = null
    }

    override fun show(
        context: Context?,
        requestCode: Int,
        adCallback: AdCallback?) : Boolean
    {
        // Refused while another full-screen ad holds the foreground flag, or when the ad is
        // missing or not yet loaded.
        if (AdManager.isForeground || interstitialAd == null || !interstitialAd!!.isLoaded)
            return  false

        // The flag is set before show, so any other wrapper that checks isForeground turns its
        // show away meanwhile.
        AdManager.setForeground(true)

        load(adCallback)
        interstitialAd?.show()

        return true
    }
}
