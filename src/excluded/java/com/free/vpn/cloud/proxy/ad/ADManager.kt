/*
 * Coordinates ads per show slot: init loads per-slot counters and empty slots, reads a bundled
 * default config on a background thread and requests a remote one. The remote config replaces
 * allAdConfig when it parses with at least one entry. getAD checks show limits, then either
 * reports a cached ad or hands loading to ADGetStrategy; loaders store results through
 * savedAdInfo, and callers take them out with getSavedADInfo. showAd only checks a slot and marks
 * it as current; the show is counted when adIsShowing later turns true, and turning it false
 * starts the cooldown used by showLoadingAd and showConnectAd. init must run first, since getAD
 * and getADCanShow rely on the strategy and counters it creates.
 */
package com.free.vpn.cloud.proxy.ad

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleInterstitialCloudAd
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleNativeCloudAd
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleOpenAd
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.free.vpn.cloud.proxy.ad.data.ADConfig
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import com.free.vpn.cloud.proxy.ad.data.ADInfo
import com.free.vpn.cloud.proxy.ad.data.AdCommonInfo
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.data.SavedAD
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.network.NetWork
import com.free.vpn.cloud.proxy.utils.CommonUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException

object ADManager {

    /**
     * Keys passed to ADInfo.increaseSelf to pick which counter to raise.
     */
    object InfoType {
        val CLICKNUM = "clickNum"
        val SHOWNUM = "showNum"
    }

    object ErrorType {
        val AD_IS_LIMITED: Int = -1
        val AD_IS_FAILED: Int = -2
    }

    enum class ADType(typeName: String) {
        NATIVE("NATIVE"),
        INTERSTITIALAD("InterstitialAd"),
        OPENAD("OpenAd"),
    }

    enum class ADShowType(typeName: String) {
        LOADING_AD("LOADING_AD"),
        CONNECT_AD("CONNECT_AD"),
        CONNECT_RESULT_AD("CONNECT_RESULT_AD"),
        HOME_PAGE_AD("HOME_PAGE_AD"),
        DISCONNECT_AD("DISCONNECT_AD"),
    }

    /**
     * One ad slot per ADShowType name; when read through getSavedADInfo, DISCONNECT_AD shares the
     * CONNECT_AD slot.
     */
    private val savedAds: MutableMap<String, SavedAD> = mutableMapOf()
    /**
     * Per-slot show and click counters, filled for every ADShowType by init; getADCanShow also
     * sums them all for the global limits.
     */
    private val adInfoMap: MutableMap<String, ADInfo> = mutableMapOf()

    // Counts a show when an ad starts showing; records the end time when it stops
    var adIsShowing = false
        set(value) {
            // The old value is kept so a show is counted only on a false-to-true change, and only
            // when showAd has set currentADShowType; setting false, even when already false,
            // restamps the cooldown and clears the current slot.
            val temp = field
            field = value
            if (field && !temp && currentADShowType != null) {
                changeShowNumWithType(currentADShowType!!)
            } else if (!field) {
                lastShowTimeStamp = System.currentTimeMillis()
                currentADShowType = null
            }
        }

    /**
     * Millisecond time the last ad stopped showing, read by the cooldown checks in showLoadingAd
     * and showConnectAd.
     */
    private var lastShowTimeStamp = 0L

    private var adGetStrategy: ADGetStrategy? = null
    var currentADType: ADType? = null
    var currentADShowType: ADShowType? = null
    var context: Context? = null

    var allAdConfig: ADConfigOuter = ADConfigOuter()
        private set

    fun init(context: Context) {
        this.context = context
        adGetStrategy = ADGetStrategy.getInstance(context)

        // Both run asynchronously; the asset thread and the network callback each assign
        // allAdConfig when they finish.
        configDefaultADConfig()
        getADConfig()

        // Counters are restored from storage through ADInfo.setSelf, and every slot starts empty.
        ADShowType.values().forEach {
            adInfoMap[it.name] = getADInfo(it)
            savedAds[it.name] = SavedAD(null, 0L, null)
        }
    }

    private fun configDefaultADConfig() {
        Thread {
            // Reads the bundled asset in 1024-byte chunks; read returns -1 at end of stream, which
            // ends the loop.
            var inputStream = context?.assets?.open("AdConfigJson")
            val bufferedInputStream = BufferedInputStream(inputStream)
            val buffer = ByteArray(1024)
            var length = bufferedInputStream.read(buffer)
            val output = StringBuffer()
            while (length != -1) {
                output.append(String(buffer, 0, length))
                length = bufferedInputStream.read(buffer)
            }
            bufferedInputStream.close()
            allAdConfig = JSON.parseObject(output.toString(), ADConfigOuter::class.java)
            // sortInfo runs after every assignment of allAdConfig, both here and in the remote
            // callback.
            allAdConfig.sortInfo()
        }.start()
    }

    private fun getADConfig() {
        if (context != null) {
            NetWork.getInstance(context!!).getInfoWithProxy(
                    url = StaticInfo.URLInfo.getADConfig,
                    callBack = object : IGetIpInfoCallBack {
                        override fun loadSuccess(obj: String) {
                            try {
                                val allADConfig = JSON.parseObject(obj, AdCommonInfo::class.java)
                                // An empty adv list or a parse error leaves the current config as
                                // it was; the exception is swallowed.
                                if (allADConfig.adv.size >= 1) {
                                    this@ADManager.allAdConfig = allADConfig.adv[0]
                                    this@ADManager.allAdConfig.sortInfo()

                                }
                            } catch (e: Exception) {

                            }
                        }

                        override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {
                        }

                        override fun loading(process: Int) {
                        }

                    }
            )
        }
    }

    fun showLoadingAd(): Boolean {
        // The loading ad is refused while the main activity is in front.
        if (StaticInfo.Data.mainActivityIsFront) {
            return false
        }

        // Refused when CommonUtils.timeIsInSpan reports the last ad ended within 4000 ms; the
        // connect ad uses 2000 ms.
        if (CommonUtils.timeIsInSpan(lastShowTimeStamp, 4000)) {
            return false
        }
        return showAd(ADShowType.LOADING_AD)
    }

    fun showHomeAd(): Boolean {
        return showAd(ADShowType.HOME_PAGE_AD)
    }

    fun showConnectAd(): Boolean {
        if (CommonUtils.timeIsInSpan(lastShowTimeStamp, 2000)) {
            return false
        }
        return showAd(ADShowType.CONNECT_AD)
    }

    /**
     * Uses the CONNECT_AD slot, its limits and its config, the same slot getSavedADInfo reads for
     * DISCONNECT_AD; there is no cooldown check here.
     */
    fun showDisconnectAd(): Boolean {
        return showAd(ADShowType.CONNECT_AD)
    }

    fun showAd(adShowType: ADShowType): Boolean {
        val ad: ICloudAD? = savedAds[adShowType.name]?.adObject
        // Refused while another ad is showing, when limits block the slot, or when nothing is
        // cached; the cached ad stays in its slot.
        if (adIsShowing || !getADCanShow(adShowType) || ad == null) {
            return false
        } else {
            // An ad of any other ICloudAD type is refused before currentADShowType is touched.
            currentADType = when (ad) {
                is GoogleInterstitialCloudAd -> {
                    ADType.INTERSTITIALAD
                }
                is GoogleNativeCloudAd -> {
                    ADType.NATIVE
                }
                is GoogleOpenAd -> {
                    ADType.OPENAD
                }
                else -> {
                    return false
                }
            }
            // Nothing is displayed here; the caller shows the ad and sets adIsShowing, whose
            // setter then counts the show for this slot.
            currentADShowType = adShowType
            return true
        }
    }

    fun changeClickNumWithType(showType: ADShowType?) {
        showType ?: return
        changeInfo(showType, InfoType.CLICKNUM)
    }

    fun changeShowNumWithType(showType: ADShowType) {
        changeInfo(showType, InfoType.SHOWNUM)
    }

    /**
     * Counters change only when both a context and an ADInfo for the slot exist; otherwise the
     * call does nothing.
     */
    private fun changeInfo(showType: ADShowType?, infoType: String) {
        showType ?: return

        val info = adInfoMap[showType.name]
        context?.let {
            info?.increaseSelf(it, infoType)
        }
    }

    private fun getADCanShow(showType: ADShowType): Boolean {
        val adInfo = adInfoMap[showType.name]
        // Only LOADING_AD, CONNECT_AD and HOME_PAGE_AD have a config, so CONNECT_RESULT_AD and
        // DISCONNECT_AD always get false.
        val adConfig = when (showType) {
            ADShowType.LOADING_AD -> {
                allAdConfig.adConfig
            }
            ADShowType.CONNECT_AD -> {
                allAdConfig.connectAdConfig
            }
            ADShowType.HOME_PAGE_AD -> {
                allAdConfig.homeAdConfig
            }
            else -> {
                null
            }
        } ?: return false
        var totalClickNum = 0
        var totalShowNum = 0
        // Global limits use totals over all slots: for example, 3 loading shows plus 2 connect
        // shows give 5, which blocks every slot if allAdConfig.totalShowNum is 5.
        adInfoMap.forEach { (_, info) ->
            totalShowNum += info.showNum
            totalClickNum += info.clickNum
        }
        if (totalShowNum >= allAdConfig.totalShowNum || totalClickNum >= allAdConfig.totalClickNum) {
            return false
        }
        // Throws when init has not filled adInfoMap.
        adInfo ?: throw NullPointerException()
        // Both per-slot counters must stay strictly below the slot config's limits.
        return adInfo.showNum < adConfig.totalShowNum && adInfo.clickNum < adConfig.totalClickNum
    }

    fun setADConfig(config: String) {
        // An empty string restores the saved file on a background thread, and an unreadable file
        // is deleted and replaced by defaults. This writes StaticInfo.Data.adConfig, not
        // allAdConfig.
        if (config == "") {
            Thread {
                val dir: File = context!!.filesDir
                val directory: String = dir.absolutePath
                val file = File(directory, "ADConfig")
                if (file.exists()) {
                    try {
                        StaticInfo.Data.adConfig = JSON.parseObject(file.readText(), ADConfigOuter::class.java)
                    } catch (e: Exception) {
                        file.delete()
                        StaticInfo.Data.adConfig = ADConfigOuter()
                    }
                } else {
                    StaticInfo.Data.adConfig = ADConfigOuter()
                }
            }.start()
        } else {
            try {
                StaticInfo.Data.adConfig = JSON.parseObject(config, ADConfigOuter::class.java)
            } catch (e: Exception) {
                StaticInfo.Data.adConfig = ADConfigOuter()
            }
        }
    }

    /**
     * Replaces the ADConfig file with the current allAdConfig on a background thread; the text is
     * written only if createNewFile succeeds.
     */
    fun saveConfig() {
        if (context != null)
            Thread {
                val dir: File = context!!.filesDir
                val directory: String = dir.absolutePath
                val file = File(directory, "ADConfig")
                if (file.exists()) {
                    file.delete()
                }
                try {
                    if (file.createNewFile()) {
                        file.writeText(JSON.toJSONString(allAdConfig))
                    }
                } catch (e: IOException) {
                    e.message?.let { Log.e("IOException", it) }
                }

            }.start()
    }

    fun saveALLADInfo() {
        saveConfig()
        adInfoMap.forEach { (_, u) ->
            saveADInfo(u)
        }
    }

    private fun saveADInfo(adInfo: ADInfo) {
        context?.let {
            adInfo.saveSelf(it)
        }
    }

    private fun getADInfo(adShowType: ADShowType): ADInfo {
        val adInfo = ADInfo(adShowType)
        context?.let {
            adInfo.setSelf(it)
        }
        return adInfo
    }

    /**
     * Takes the ad out of its slot: the slot is reset to empty and the ad's listener is detached
     * before it is returned, so a second call gets a SavedAD with no ad.
     */
    fun getSavedADInfo(showType: ADShowType): SavedAD? {
        val temp: SavedAD?
        if (showType == ADShowType.DISCONNECT_AD) {
            temp = savedAds[ADShowType.CONNECT_AD.name]
            savedAdInfo(ADShowType.CONNECT_AD, null, null)
        } else {
            temp = savedAds[showType.name]
            savedAdInfo(showType, null, null)
        }
        temp?.adObject?.adListener = null
        return temp
    }

    fun savedAdInfo(adShowType: ADShowType, adInfo: ICloudAD?, adConfig: AdResource?) {
        if (adInfo != null) {
            adInfo.adShowType = adShowType
        }
        if (adConfig != null && adInfo != null) {
            adInfo.adConfig = adConfig
        }
        // An empty slot gets timestamp 0, and a stored ad gets the current time.
        savedAds[adShowType.name] = SavedAD(adInfo, if (adInfo == null) 0 else System.currentTimeMillis())
    }

    fun getLoadingAd(adCallBack: AdCallBack?) {
        getAD(ADShowType.LOADING_AD, adCallBack)
    }

    fun getConnectAd(adCallBack: AdCallBack?) {
        getAD(ADShowType.CONNECT_AD, adCallBack)
    }

    fun getAD(adShowType: ADShowType, adCallBack: AdCallBack?) {
        // Reports Limit when the slot is blocked, prepared when a valid ad is cached, and
        // otherwise hands loading to the strategy, which needs init to have run.
        if (!getADCanShow(adShowType)) {
            adCallBack?.failed(AdCallBack.FailedState.Limit)
            return
        } else {
            if (adHasCached(adShowType)) {
                adCallBack?.prepared()
            } else {
                adGetStrategy!!.getAD(adShowType, adCallBack)
            }
        }
    }

    fun getAdConfig(showType: ADShowType): ADConfig? {
        return when (showType) {
            ADShowType.HOME_PAGE_AD -> allAdConfig.homeAdConfig
            ADShowType.CONNECT_AD -> allAdConfig.connectAdConfig
            ADShowType.LOADING_AD -> allAdConfig.adConfig
            else -> null
        }
    }

    fun getAdInfo(showType: ADShowType): ADInfo? {
        return adInfoMap[showType.name]
    }

    /**
     * A slot counts as cached only when its SavedAD reports isValid.
     */
    private fun adHasCached(adShowType: ADShowType): Boolean {
        return if (savedAds[adShowType.name] != null) {
            savedAds[adShowType.name]!!.isValid()
        } else {
            false
        }
    }
}
