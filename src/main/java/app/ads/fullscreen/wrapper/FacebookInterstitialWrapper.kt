package app.ads.fullscreen.wrapper

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.callback.InterstitialListener
import app.ads.fullscreen.AdManager
import com.facebook.ads.InterstitialAd
import com.free.vpn.cloud.proxy.ad.data.AdResource

class FacebookInterstitialWrapper(
    var interstitialAd: InterstitialAd) : AdWrapper
{
    // The listener the ad was loaded with.
    var listener: InterstitialListener? = null

    // Only points the ad's listener at adCallback; no ad request is made.
    override fun load(adCallback: AdCallback?) {
        listener?.callback = adCallback
    }

    override fun getAd(): Any? {
        return interstitialAd
    }

    override fun destroy() {
        interstitialAd.destroy()
    }

    // The show type and resource are not kept here; the getters always return null.
    override fun setShowType(showType: AdManager.AdShowType?) {

    }

    override fun getShowType(): AdManager.AdShowType? {
        return null
    }

    override fun setResource(resource: AdResource?) {

    }

    override fun getResource(): AdResource?  {
        return  null
    }

    override fun show(
        context: Context?,
        requestCode: Int,
        adCallback: AdCallback?) : Boolean
    {
        // AdManager.isForeground lets only one full-screen ad show at a time.
        if (AdManager.isForeground)
            return  false

        load(adCallback)

        val isShow = interstitialAd.show()
        // The flag is raised only when the SDK reports the ad shown, so a failed show leaves it
        // clear.
        if (isShow)
            AdManager.setForeground(true)

        return  isShow
    }
}
