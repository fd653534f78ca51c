/*
 * Wraps a Facebook NativeAd for AdWrapper. It stores a show type and resource, and load repoints
 * the ad's NativeListener at a new AdCallback.
 */
package app.ads.fullscreen.wrapper

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.callback.NativeListener
import app.ads.fullscreen.AdManager
import com.facebook.ads.NativeAd
import com.free.vpn.cloud.proxy.ad.data.AdResource

class FacebookNativeAdWrapper(var nativeAd: NativeAd) : AdWrapper
{
    private  var  showType: AdManager.AdShowType? = null
    private  var resource: AdResource? = null

    // The listener the ad was loaded with.
    var listener: NativeListener? = null

    // Only points the ad's listener at adCallback; no ad request is made.
    override fun load(adCallback: AdCallback?) {
        listener?.callback = adCallback
    }

    override fun getAd(): Any? {
        return nativeAd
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

    // Destroys the SDK ad but leaves showType, resource and listener set.
    override fun destroy() {
        nativeAd.destroy()
    }

    override fun show(
        context: Context?,
        requestCode: Int,
        adCallback: AdCallback?) : Boolean
    {
        // show never displays anything. It returns false whether or not the foreground flag is
        // set, and it neither calls load nor changes the flag.
        if (AdManager.isForeground)
            return  false

        return false
    }
}
