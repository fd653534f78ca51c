/*
 * Keeps the process-wide ad state: the parsed configuration, per-scene show and click counters,
 * and one cached ad per scene, each keyed by the scene's enum name. showAd checks the caps through
 * canShowAd, then either reports an already cached ad through onLoaded or asks adRequestLoader to
 * fetch one starting at source index 0. popAd later hands the cached ad out and empties its slot.
 * prepareShow and setForeground together track which scene is on screen, so that a show is counted
 * when the flag turns from false to true. appContext must be set before any counting happens, and
 * adRequestLoader before showAd has to request, because showAd dereferences the loader with !!.
 */
package app.ads.fullscreen

import android.content.Context
import app.ads.callback.AdCallback
import app.ads.fullscreen.wrapper.AdMobAppOpenWrapper
import app.ads.fullscreen.wrapper.AdMobInterstitialWrapper
import app.ads.fullscreen.wrapper.AdMobNativeAdWrapper
import app.ads.fullscreen.wrapper.AdWrapper
import app.ads.fullscreen.wrapper.FacebookInterstitialWrapper
import app.ads.fullscreen.wrapper.FacebookNativeAdWrapper
import com.free.vpn.cloud.proxy.ad.data.ADConfig
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import com.free.vpn.cloud.proxy.ad.data.ADInfo
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.data.SavedAD
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.utils.CommonUtils

object AdManager {
    var appContext: Context? = null
    /**
     * The generated setter is renamed because its JVM signature would clash with the
     * setForeground(Boolean) method below.
     */
    @set:JvmName("setForegroundFlag")
    var isForeground = false

    /**
     * Epoch millis of the last setForeground call that left the flag false.
     */
    var lastChangeTime: Long = 0

    /**
     * Set by prepareShow and cleared when the foreground flag becomes false; a false-to-true
     * change while it is set counts one show for this scene.
     */
    var currentShowType: AdShowType? = null

    var adRequestLoader: AdRequestLoader? = null

    /**
     * An entry with a null adObject and timestamp 0 is an emptied slot, as written by clearAd.
     */
    val savedAds = mutableMapOf<String, SavedAD>()

    /**
     * canShowAd sums every entry here for the global totals; scenes with no entry are not counted.
     */
    val adInfos = mutableMapOf<String, ADInfo>()


    /**
     * Replaced wholesale by ConfigFileLoader and ConfigLoadCallback; a default ADConfigOuter until
     * then.
     */
    var allAdConfig: com.free.vpn.cloud.proxy.ad.data.ADConfigOuter = ADConfigOuter()


    enum class AdFormat(val value: String) {
        NATIVE("NATIVE"),
        INTERSTITIALAD("InterstitialAd"),
        OPENAD("OpenAd"),
    }
    enum class AdShowType(val value: String) {
        LOADING_AD("LOADING_AD"), CONNECT_AD("CONNECT_AD"), CONNECT_RESULT_AD("CONNECT_RESULT_AD"), HOME_PAGE_AD("HOME_PAGE_AD"), DISCONNECT_AD("DISCONNECT_AD")
    }

    /**
     * DISCONNECT_AD and CONNECT_RESULT_AD have no section and get null.
     */
    fun getConfig(type: AdShowType): ADConfig? {
        return when(type) {
            AdShowType.LOADING_AD -> allAdConfig.adConfig
            AdShowType.CONNECT_AD -> allAdConfig.connectAdConfig
            AdShowType.HOME_PAGE_AD -> allAdConfig.homeAdConfig
            AdShowType.DISCONNECT_AD -> null
            else -> null
        }
    }


    fun logShow(scene: AdShowType) {
        increaseCount(scene, "showNum")
    }

    /**
     * method names the counter handed to increaseSelf ("showNum" or "clickNum"); without a context
     * or an ADInfo for the scene nothing is counted.
     */
    fun increaseCount(scene: AdShowType, method: String) {
        val currentInfo = adInfos[scene.name]
        val context = appContext
        if (context == null || currentInfo == null) return
        currentInfo.increaseSelf(context,method)
    }

    /**
     * A null showType skips counting but still logs; scenes other than the three listed log with
     * the empty key.
     */
    fun logClick(showType: AdShowType?) {
        showType?.let {
            increaseCount(showType, "clickNum")
        }
        var logKey = ""
        when(showType) {
            AdShowType.LOADING_AD -> logKey = LogKeys.ad_click_loading
            AdShowType.CONNECT_AD -> logKey = LogKeys.ad_click_connecting
            AdShowType.HOME_PAGE_AD -> logKey = LogKeys.ad_click_homepage
            else -> {}
        }
        CommonUtils.LogInfo2FireBaseWithIp(logKey)
    }


    /**
     * Stores SavedAD(null, 0), dropping any cached ad for the scene.
     */
    fun clearAd(scene: AdShowType) {
        saveAd(scene)
    }

    fun showAd(scene: AdShowType, adCallback: AdCallback?) {
        val canShow = canShowAd(scene)
        if (!canShow) {
            adCallback?.onFailed(AdCallback.LoadError.Limit)
            return
        }
        // A missing entry counts as not valid, so a request is made.
        if (savedAds[scene.name]?.isValid()?:false)
            adCallback?.onLoaded()
        else
            adRequestLoader!!.requestAd(scene, adCallback, 0)
    }

    /**
     * Scenes without a config section return false before any counter is read. Example: with a
     * global totalShowNum of 10 and shows summed over all scenes equal to 10, this returns false;
     * if instead the scene has 3 shows and its own totalShowNum is 3, it also returns false.
     */
    fun canShowAd(showType: AdShowType): Boolean {
        val adInfo = adInfos[showType.name]
        val adConfig = when(showType) {
            AdShowType.LOADING_AD -> allAdConfig.adConfig
            AdShowType.CONNECT_AD -> allAdConfig.connectAdConfig
            AdShowType.HOME_PAGE_AD -> allAdConfig.homeAdConfig
            else -> {null}
        } ?: return false
        var clickNum = 0
        var showNum = 0
        for (info in adInfos.values) {
            clickNum += info.clickNum
            showNum += info.showNum
        }
        if (showNum >= allAdConfig.totalShowNum) return false
        if (clickNum >= allAdConfig.totalClickNum) return false
        return !((adInfo!!.showNum >= adConfig.totalShowNum) || (adInfo.clickNum >= adConfig.totalClickNum))
    }

    fun popAd(scene: AdShowType): SavedAD? {
        var saveAD: SavedAD? = null
        // The disconnect scene reuses and empties the ad cached for CONNECT_AD.
        if (scene == AdShowType.DISCONNECT_AD) {
            saveAD = savedAds[AdShowType.CONNECT_AD.name]
            clearAd(AdShowType.CONNECT_AD)
        } else {
            saveAD = savedAds[scene.name]
            clearAd(scene)
        }
        saveAD?.adObject?.load(null)
        return saveAD
    }

    /**
     * The timestamp is now for a real ad and 0 for an empty slot; the resource is applied only
     * when given.
     */
    fun saveAd(scene: AdShowType, adObject: AdWrapper? = null, resource: AdResource? = null) {
        adObject?.setShowType(scene)
        if (resource != null)
            adObject?.setResource(resource)
        savedAds[scene.name] = SavedAD(adObject, if (adObject != null) System.currentTimeMillis() else 0)
    }

    /**
     * Trace: false to true with currentShowType set logs a show and returns, leaving
     * lastChangeTime alone; true to true changes nothing; any change to false records the time and
     * clears currentShowType.
     */
    fun setForeground(isForeground: Boolean) {
        val wasForeground = this.isForeground
        this.isForeground = isForeground
        if (isForeground && !wasForeground && currentShowType != null) {
            logShow(currentShowType!!)
            return
        }
        if (!this.isForeground) {
            this.lastChangeTime = System.currentTimeMillis()
            currentShowType = null
        }
    }


    /**
     * Returns true only while the foreground flag is false, the caps allow the scene and a wrapper
     * is cached; only then is currentShowType set.
     */
    fun prepareShow(scene: AdShowType): Boolean {
        val savedAd = savedAds[scene.name]
        val adObject = savedAd?.adObject
        if (isForeground || !canShowAd(scene) || adObject == null)
            return false
        // Only known wrapper kinds can be shown
        val adFormat = when (adObject) {
            is AdMobInterstitialWrapper -> AdFormat.INTERSTITIALAD
            is AdMobNativeAdWrapper -> AdFormat.NATIVE
            is AdMobAppOpenWrapper -> AdFormat.OPENAD
            is FacebookInterstitialWrapper -> AdFormat.INTERSTITIALAD
            is FacebookNativeAdWrapper -> AdFormat.NATIVE
            else -> return false
        }
        currentShowType = scene
        return true
    }
}
