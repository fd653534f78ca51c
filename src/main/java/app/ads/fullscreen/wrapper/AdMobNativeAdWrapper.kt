/*
 * Shows an AdMob UnifiedNativeAd full screen by starting NativeAdFullActivity for a result. The
 * wrapper hands itself over through the static NativeAdFullActivity.adData, and that activity
 * reads the ad from there. requestCode serves as the skip time, which is sent on as the activity's
 * request code.
 */
package app.ads.fullscreen.wrapper

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ads.callback.AdCallback
import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdMobNativeAdWrapper(var unifiedNativeAd: UnifiedNativeAd?) : AdWrapper
{
    private  var  showType: AdManager.AdShowType? = null
    private  var resource: AdResource? = null

    override fun load(adCallback: AdCallback?) {

    }

    override fun getAd(): Any? {
        return unifiedNativeAd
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
        // Releases the SDK ad, but unifiedNativeAd keeps pointing at it, so getAd still returns
        // the destroyed ad.
        unifiedNativeAd?.destroy()
    }

    override fun show(
        context: Context?,
        requestCode: Int,
        adCallback: AdCallback?) : Boolean
    {
        // An Activity is required because display goes through startActivityForResult; also
        // refused while another full-screen ad is up.
        if (context == null || AdManager.isForeground || context !is Activity)
            return  false

        AdManager.setForeground(true)

        // The full-screen activity picks up the ad to display from here
        NativeAdFullActivity.adData = this
        val intent = Intent(context, NativeAdFullActivity::class.java)
        var skipTime = requestCode
        // -1 selects NativeAdFullActivity.getMaxSkipTime(). For example, requestCode 5 starts the
        // activity with request code 5, while -1 starts it with that maximum.
        if (skipTime == -1)
            skipTime = NativeAdFullActivity.getMaxSkipTime()

        // The result comes back to the calling activity's onActivityResult under this same number.
        context.startActivityForResult(intent, skipTime)

        return  true
    }
}
