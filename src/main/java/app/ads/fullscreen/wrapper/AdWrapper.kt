/*
 * Common contract for AdMob and Facebook full-screen ads. show reports whether display began; show
 * type and resource are kept alongside the ad.
 */
package app.ads.fullscreen.wrapper

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.ad.data.AdResource

interface AdWrapper
{
    fun load(adCallback: AdCallback?)
    fun show(context: Context?, requestCode: Int, adCallback: AdCallback?): Boolean
    fun getAd(): Any?
    fun setShowType(showType: AdManager.AdShowType?)
    fun getShowType(): AdManager.AdShowType?
    fun setResource(resource: AdResource?)
    fun getResource(): AdResource?
    fun destroy()
}
