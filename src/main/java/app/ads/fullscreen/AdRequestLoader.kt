/*
 * Turns a scene's configured list of ad sources into one network request, trying the sources in
 * list order. requestAd picks the config section for the scene, reads the source at index, and by
 * its network and type builds the matching AdMob or Facebook ad object. It also builds a listener
 * that receives this loader, the scene, the index and the caller's callback. Sources with an empty
 * id are skipped by recursing with index + 1, and running past the end of the list reports
 * LoadError.Failed. The loader is a lazily created singleton holding the context from the first
 * getInstance call.
 */
package app.ads.fullscreen

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.fullscreen.wrapper.AdMobInterstitialWrapper
import com.free.vpn.cloud.proxy.ad.data.ADMOB
import com.free.vpn.cloud.proxy.ad.data.FACEBOOK
import com.free.vpn.cloud.proxy.ad.data.INTERSTITIAL
import com.free.vpn.cloud.proxy.ad.data.NATIVE
import com.free.vpn.cloud.proxy.ad.data.OPENAD
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

class AdRequestLoader private constructor(private val context: Context) {
    companion object {
        var instance: AdRequestLoader? = null

        /**
         * Double-checked creation under the class lock; after the first call the context argument
         * is ignored.
         */
        fun getInstance(context: Context): AdRequestLoader {
            if (instance == null) {
                synchronized(AdRequestLoader::class) {
                    if (instance == null) {
                        instance = AdRequestLoader(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * The id is read again through AdManager.getConfig rather than from the section requestAd
     * chose. For DISCONNECT_AD and CONNECT_RESULT_AD getConfig gives null, so every id is "" and
     * the request walks past the end of the list and fails.
     */
    fun getAdId(scene: AdManager.AdShowType, index: Int): String {
        val adConfig = AdManager.getConfig(scene)
        return if (adConfig != null) {
            adConfig.adSources[index].id
        } else ""
    }

    /**
     * A negative index fails at once. Example: with sources [A with id "", B], index 0 recurses to
     * index 1 and B is requested.
     */
    fun requestAd(showType: AdManager.AdShowType, adCallback: AdCallback?, index: Int) {
        if (index < 0) {
            adCallback?.onFailed(AdCallback.LoadError.Failed)
            return
        }
        // Every scene other than CONNECT_AD and HOME_PAGE_AD reads adConfig.
        val currentAdConfig = when(showType) {
            AdManager.AdShowType.CONNECT_AD-> AdManager.allAdConfig.connectAdConfig
            AdManager.AdShowType.HOME_PAGE_AD -> AdManager.allAdConfig.homeAdConfig
            else -> AdManager.allAdConfig.adConfig
        }
        if (currentAdConfig == null) {
            adCallback?.onFailed(AdCallback.LoadError.Failed)
            return
        }
        // An index equal to the size means every source has been tried.
        if (currentAdConfig.adSources.size <= index) {
            adCallback?.onFailed(AdCallback.LoadError.Failed)
            return
        }
        // An empty id for a source falls through to the next source in the list
        when (currentAdConfig.adSources[index].adSource) {
            ADMOB -> when (currentAdConfig.adSources[index].adType) {
                INTERSTITIAL -> {
                    val sourceConfig = currentAdConfig.adSources[index]
                    val adId = getAdId(showType, index)
                    if (adId == "") {
                        requestAd(showType, adCallback, index + 1)
                        return
                    }
                    // The wrapper starts empty and goes to the listener together with the ad
                    // object.
                    val adInterstitialWrapper = AdMobInterstitialWrapper()
                    val iAd = com.google.android.gms.ads.InterstitialAd(context)
                    iAd.adUnitId = adId
                    val adListener = AdMobInterstitialListener(this, showType, index, adId, adCallback, adInterstitialWrapper, iAd, sourceConfig, adCallback)
                    iAd.adListener = (adListener)
                    iAd.loadAd(AdRequest.Builder().build())
                }
                NATIVE -> {
                    val sourceConfig = currentAdConfig.adSources[index]
                    val adId = getAdId(showType, index)
                    if (adId == "") {
                        requestAd(showType, adCallback, index + 1)
                        return
                    }
                    val adListener = AdMobFullscreenListener(this, showType, index, adId, adCallback, adCallback)
                    // Native and app-open requests use AdManager.appContext, not the loader's own
                    // context; the native listener receives the ad, and the other listener
                    // receives load events.
                    AdLoader.Builder(AdManager.appContext, adId).forUnifiedNativeAd(AdMobNativeListener(showType, index, adId, sourceConfig, adCallback)).withAdListener(adListener).build().loadAd(AdRequest.Builder().build())
                }
                OPENAD -> {
                    val sourceConfig = currentAdConfig.adSources[index]
                    val adId = getAdId(showType, index)
                    if (adId == "") {
                        requestAd(showType, adCallback, index + 1)
                        return
                    }
                    val adListener = AdMobAppOpenListener(this, showType, index, adId, sourceConfig, adCallback, adCallback)
                    AppOpenAd.load(AdManager.appContext, adId, AdRequest.Builder().build(), 1, adListener)
                }
                else -> adCallback?.onFailed(AdCallback.LoadError.Failed)
            }
            FACEBOOK -> when (currentAdConfig.adSources[index].adType) {
                INTERSTITIAL -> {
                    val sourceConfig = currentAdConfig.adSources[index]
                    val adId = getAdId(showType, index)
                    if (adId == "") {
                        requestAd(showType, adCallback, index + 1)
                        return
                    }
                    // The Facebook listener is attached through the load config builder rather
                    // than set on the ad.
                    val ad = com.facebook.ads.InterstitialAd(AdManager.appContext, adId)
                    val listener = FacebookInterstitialListener(this, showType, index, adId, ad, sourceConfig, adCallback, adCallback)
                    ad.loadAd (ad.buildLoadAdConfig().withAdListener(listener).build())
                }
                NATIVE -> {
                    val sourceConfig = currentAdConfig.adSources[index]
                    val adId = getAdId(showType, index)
                    if (adId == "") {
                        requestAd(showType, adCallback, index + 1)
                        return
                    }
                    val ad = NativeAd(AdManager.appContext, adId)
                    val listener = FacebookNativeListener(this, showType, index, adId, adCallback, ad, sourceConfig, adCallback)
                    ad.loadAd (ad.buildLoadAdConfig().withAdListener(listener).build())
                }
            }
            else -> adCallback?.onFailed(AdCallback.LoadError.Failed)
        }
    }


}
