/*
 * Loads one ad for a given show type by walking that type's configured ad sources in order, and
 * falls back to the next index whenever a source has no id or fails to load. getAD is the single
 * entry point. It checks the first-start-day limit, picks the ADConfig for the show type, reads
 * the source at the current index and hands off to the native, interstitial or app-open loader.
 * Each loader stores a loaded ad through ADManager.savedAdInfo, and on failure it calls getAD
 * again with index + 1. The chain therefore ends only when an ad loads or the index runs past
 * adSources and the callback gets Failed.
 */
package com.free.vpn.cloud.proxy.ad

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleInterstitialCloudAd
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleNativeCloudAd
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleOpenAd
import com.free.vpn.cloud.proxy.ad.data.ADConfig
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.data.INTERSTITIAL
import com.free.vpn.cloud.proxy.ad.data.NATIVE
import com.free.vpn.cloud.proxy.ad.data.OPENAD
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.ad.listener.GoogleAdWithCallBackListener
import com.free.vpn.cloud.proxy.ad.listener.GoogleOpenAdListener
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

class ADGetStrategy private constructor(
    val context: Context
) {
    companion object {
        /**
         * Holds the single instance. The Context passed on the first getInstance call is kept for
         * every later caller, and contexts passed afterwards are ignored.
         */
        var instance: ADGetStrategy? = null

        fun getInstance(context: Context):ADGetStrategy{
            // Double-checked creation: the outer null test skips the lock once the instance
            // exists, and the inner test stops two threads that both saw null from each building
            // an instance.
            if (instance == null) {
                synchronized(ADGetStrategy::class){
                    if (instance == null) {
                        instance = ADGetStrategy(context)
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * index is the position in the chosen config's adSources to try. Callers start at 0 and the
     * loaders advance it on failure. Results arrive only through adCallBack, which may be null, in
     * which case outcomes are silently dropped.
     */
    fun getAD(adShowType: ADManager.ADShowType,adCallBack: AdCallBack?,index:Int=0){
        if (index<0){
            adCallBack?.failed(AdCallBack.FailedState.Failed)
            return
        }
        val spf: SharedPreferences =
            context.getSharedPreferences("FirstStartConfig", Context.MODE_PRIVATE)
        val firstStartTime: Long = spf.getLong("firstStartTime", 0L)
        // Ads are withheld on the day recorded as firstStartTime, and the callback gets Limit
        // rather than Failed.
        if (CommonUtils.isToday(firstStartTime)) {
            Log.e("FirstStartConfig", "Limit")
            adCallBack?.failed(AdCallBack.FailedState.Limit)
            return
        }

        // LOADING_AD and every show type not listed here share adConfig, while CONNECT_AD and
        // HOME_PAGE_AD each use their own config.
        val adConfig: ADConfig?
        when(adShowType){
            ADManager.ADShowType.LOADING_AD->{
                adConfig= ADManager.allAdConfig.adConfig
            }
            ADManager.ADShowType.CONNECT_AD->{
                adConfig= ADManager.allAdConfig.connectAdConfig
            }
            ADManager.ADShowType.HOME_PAGE_AD->{
                adConfig= ADManager.allAdConfig.homeAdConfig
            }
            else->{
                adConfig= ADManager.allAdConfig.adConfig
            }
        }

        if (adConfig==null) {
            adCallBack?.failed(AdCallBack.FailedState.Failed)
            return
        }
        // This ends the fallback chain. For example, with 3 sources, sources 0, 1 and 2 are tried
        // first, then index 3 lands here and reports Failed.
        if (adConfig.adSources.size<=index){
            adCallBack?.failed(AdCallBack.FailedState.Failed)
            return
        }

        val adType= (adConfig.adSources[index] as AdResource ).adType

        // A source whose adType matches none of these three constants starts no load, so the
        // callback is not invoked for it.
        if (adType==INTERSTITIAL){
            getInterstitialAd(adShowType, adCallBack, adConfig.adSources[index] as AdResource,index)
        }else if (adType==NATIVE){
            getNativeAD(adShowType, adCallBack, index,adConfig.adSources[index] as AdResource)
        } else if (adType==OPENAD){
            getOpenAd(adShowType, adCallBack, adConfig.adSources[index] as AdResource,index)
        }


    }



    /**
     * Requests a unified native ad for the source at index. Success stores it via savedAdInfo and
     * calls prepared, and a load failure moves on to index + 1.
     */
    private fun getNativeAD(
        adShowType: ADManager.ADShowType,
        adCallBack: AdCallBack?,
        index: Int,
        adResource: AdResource
    ) {
        val adListener =
            object :
                GoogleAdWithCallBackListener(adCallBack) {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    getAD(adShowType, adCallBack, index + 1)
                }

                override fun onAdClosed() {

                }

                override fun onAdLoaded() {

                }
            }

        val adId = getId(adShowType,index)
        // An empty id skips to the next source without making any request.
        if (adId=="") {
            getAD(adShowType, adCallBack, index + 1)
            return
        }
        // The load is asynchronous, so this method returns before either listener runs.
        AdLoader.Builder(
            ADManager.context,
            adId
        )
            .forUnifiedNativeAd(object :
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                    ADManager.savedAdInfo(
                        adShowType,
                        GoogleNativeCloudAd(unifiedNativeAd), adResource
                    )
                    adCallBack?.prepared()
                }
            })
            .withAdListener(adListener as AdListener)
            .build()
            .loadAd(
                AdRequest.Builder().build()
            )
    }

    private fun getInterstitialAd(adShowType: ADManager.ADShowType, adCallBack: AdCallBack?,adResource: AdResource,index: Int) {


        val adId = getId(adShowType,index)
        if (adId=="") {
            getAD(adShowType, adCallBack, index + 1)
            return
        }
        // The wrapper is created before loading and receives the SDK object only when onAdLoaded
        // fires, after which it is stored under the show type.
        val interstitialAd =GoogleInterstitialCloudAd()
        val interstitialAd1 =InterstitialAd(context)
        interstitialAd1.adUnitId=adId
        val adListener =
            object : GoogleAdWithCallBackListener(adCallBack) {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    getAD(adShowType, adCallBack, index + 1)
                }

                // Both failure overloads advance to the next source, and this Int form runs the
                // parent's handling first.
                override fun onAdFailedToLoad(error: Int) {
                    super.onAdFailedToLoad(error)
                    getAD(adShowType, adCallBack, index + 1)
                }

                override fun onAdLoaded() {

                    interstitialAd.setAd(interstitialAd1)
                    ADManager.savedAdInfo(adShowType, interstitialAd, adResource)
                    callBack?.prepared()

                }
            }
        interstitialAd1.adListener =adListener
        interstitialAd1.loadAd(
            AdRequest.Builder()
                .build()
        )

    }

    private fun getOpenAd(adShowType: ADManager.ADShowType, adCallBack: AdCallBack?,adResource: AdResource,index: Int) {

        val adId = getId(adShowType,index)
        if (adId=="") {
            getAD(adShowType, adCallBack, index + 1)
            return
        }
        val loadCallback: AppOpenAd.AppOpenAdLoadCallback =
            object :
                GoogleOpenAdListener(adCallBack) {
                // A null ad is not stored, but the parent handler still runs either way.
                override fun onAppOpenAdLoaded(ad: AppOpenAd?) {
                    if (ad!=null) {
                        val googleOpenAd = GoogleOpenAd()
                        googleOpenAd.setAd(ad)
                        ADManager.savedAdInfo(adShowType, googleOpenAd, adResource)
                    }
                    super.onAppOpenAdLoaded(ad)
                }

                override fun onAppOpenAdFailedToLoad(loadAdError: Int) {
                    getAD(adShowType, adCallBack, index+1)
                }

                override fun onAppOpenAdFailedToLoad(error: LoadAdError) {
                    getAD(adShowType, adCallBack, index+1)
                }
            }
        val request: AdRequest = AdRequest.Builder().build()
        // Every app-open request made here uses portrait orientation.
        AppOpenAd.load(
            ADManager.context, adId, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback
        )

    }

    /**
     * Returns the id of the source at index for the show type, or an empty string when ADManager
     * has no config for it. The three loaders treat an empty result as a signal to skip that
     * source.
     */
    private fun getId(
        adShowType: ADManager.ADShowType,
        index: Int
    ): String {

        val aDConfig = ADManager.getAdConfig(adShowType)
        if (aDConfig!=null) {
            return (aDConfig.adSources[index] as AdResource).id
        }
        return ""
    }

}
