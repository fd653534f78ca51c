/*
 * Coordinates one connect attempt by running two tasks side by side: fetching proxy server config
 * from the network and loading a connect ad, each with its own Timer timeout. The setters of
 * adState and ssIsConfigured act as the state machine: each change checks the other value and then
 * shows a ready ad, waits, or calls realConnect. connectAdCallBack feeds ad results into adState,
 * and the config callbacks and setBestIpConfig feed ssIsConfigured. realConnect runs at most once
 * per tryConnect and hands off to the activity as success only when config is CONFIGURED. The
 * presenter also limits home ad requests to one per five minutes, shows a disconnect ad before
 * disconnecting, and holds back a connect ad while paused until onResume.
 */
package com.free.vpn.cloud.proxy.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.App
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.data.ProxyInfos
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.getIpInfo.InfoCallBackProxy
import com.free.vpn.cloud.proxy.network.NetWork
import com.free.vpn.cloud.proxy.utils.CommonUtils
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

class ConnectPresenter(val connectActivity: IConnectActivity) : IConnectPresenter {
    // Connecting starts once both the ad flow and the server config have settled
    var adState: Int = ADState.AD_IS_LOADING
        set(value) {
            // The prepared and shown states log the seconds since startTime before the new value
            // is stored.
            if (value == ADState.AD_IS_PREPARED) {
                logEvent(
                    StaticInfo.FireBaseKeys.START_TO_ADPREPARED,
                    CommonUtils.timeMillToSecond(System.currentTimeMillis() - startTime).toString()
                )
            } else if (value == ADState.AD_IS_SHOW) {
                logEvent(
                    StaticInfo.FireBaseKeys.START_TO_ADSHOW,
                    CommonUtils.timeMillToSecond(System.currentTimeMillis() - startTime).toString()
                )
            }
            field = value
            if (field != ADState.AD_IS_LOADING) {
                // LOAD_FAILED, CANCEL and LIMITED mean no ad will show, so connect now if config
                // has settled, or else leave it to the ssIsConfigured setter. CLOSED connects even
                // with config pending, and realConnect then reports connectFailed.
                if ((field == ADState.AD_IS_LOAD_FAILED || field == ADState.AD_IS_CANCEL || field == ADState.AD_IS_LIMITED) && ssIsConfigured != SSState.GETTING) {
                    realConnect()
                } else if (field == ADState.AD_IS_CLOSED) {
                    realConnect()
                }
            }

        }
    var ssIsConfigured = SSState.GETTING
        set(value) {
            field = value
            // CONFIGURED, TIMEOUT and FAILED are all final for this attempt.
            if (field != SSState.GETTING) {
                logEvent(
                    StaticInfo.FireBaseKeys.START_TO_RESULT,
                    CommonUtils.timeMillToSecond(System.currentTimeMillis() - startTime).toString()
                )
                // A prepared ad was held back by showConnectAd while config was pending, so it is
                // shown now. With the ad still loading, the adState setter connects later.
                if (adState == ADState.AD_IS_LOAD_FAILED || adState == ADState.AD_IS_LIMITED || adState == ADState.AD_IS_CANCEL) {
                    realConnect()
                } else if (adState == ADState.AD_IS_PREPARED)
                    showConnectAd()
            }
        }

    object SSState {
        val CONFIGURED = 1
        val TIMEOUT = 2
        val GETTING = 3
        val FAILED = 4
    }

    /**
     * Set by realConnect and cleared by tryConnect, so each attempt connects at most once.
     */
    var connected = false
    /**
     * Both timers are replaced in tryConnect, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    var adTimer = Timer()
    var configTimer = Timer()
    val handler = Handler(Looper.getMainLooper())
    var startTime: Long = 0
    var lastGetHomeADTime: Long = 0
    var isVisible: Boolean = true

    val connectAdCallBack: AdCallBack = object : AdCallBack {
        override fun show() {
            super.show()
        }

        // The ad timer is cancelled. If the timeout already set CANCEL, the late ad is ignored.
        // With config still pending, the config setter connects because it sees CANCEL.
        override fun prepared() {
            super.prepared()
            adTimer.cancel()
            if (adState == ADState.AD_IS_CANCEL) {
                if (ssIsConfigured != SSState.GETTING)
                    realConnect()
            } else {
                adState = ADState.AD_IS_PREPARED
                showConnectAd()

            }
        }

        override fun failed(state: FailedState) {
            super.failed(state)
            adTimer.cancel()
            // A Limit failure maps to LIMITED and every other failure to LOAD_FAILED. Either one
            // connects through the setter once config has settled.
            adState =
                if (state == FailedState.Limit) {
                    ADState.AD_IS_LIMITED
                } else {
                    ADState.AD_IS_LOAD_FAILED
                }
        }

        override fun closeAd() {
            super.closeAd()
            // Storing CLOSED makes the setter call realConnect.
            adState = ADState.AD_IS_CLOSED
            ADManager.setAdIsShowing(false)
        }

        override fun clickAd() {
            super.clickAd()
        }

    }

    val homeAdCallBack: AdCallBack = object : AdCallBack {
        override fun show() {
            super.show()
        }

        override fun prepared() {
            super.prepared()
            connectActivity.showHomeAD()
        }


        override fun failed(state: FailedState) {
            super.failed(state)
            connectActivity.homeADFailed(state)
        }


        override fun closeAd() {
            super.closeAd()
        }


        override fun clickAd() {
            super.clickAd()
        }

    }

    /**
     * Holds an ad that became ready while the screen was paused. adState stays PREPARED, so
     * connecting waits until onResume shows it.
     */
    var savedAd: ICloudAD? = null

    override fun tryConnect() {
        startTime = System.currentTimeMillis()
        connected = false
        // GETTING and LOADING trigger nothing in the setters, so the reset cannot connect early.
        // The fresh timers must exist before the two requests schedule on them.
        ssIsConfigured = SSState.GETTING
        adState = ADState.AD_IS_LOADING
        adTimer = Timer()
        configTimer = Timer()
        getAdminConfig()
        getConnectAD()
    }

    override fun getAdminConfig() {
        // With adminTimeout 10 this fires after 10000 ms. Any response that arrives after TIMEOUT
        // is ignored by the checks below.
        configTimer.schedule(object : TimerTask() {
            override fun run() {
                ssIsConfigured = SSState.TIMEOUT
            }
        }, IConnectPresenter.adminTimeout * 1000L)
        NetWork.getInstace()?.getInfo(0, StaticInfo.URLInfo.getProxyConfigInfos,
            "&mode=SS&d_ctr=${if (connectActivity.currentCityChoice.isDefault()) "" else connectActivity.currentCityChoice.code}",
            null,
            IConnectPresenter.adminTimeout,
            InfoCallBackProxy(object : IGetIpInfoCallBack {
                override fun loadSuccess(obj: String) {
                    if (ssIsConfigured != SSState.TIMEOUT) {
                        configTimer.cancel()
                        val ipInfos = JSON.parseObject(obj, ProxyInfos::class.java)
                        // A non-empty list reaches CONFIGURED later through setBestIpConfig. An
                        // empty list sets CONFIGURED at once, without calling setProfile.
                        if (ipInfos.proxies.size != 0)
                            setBestIpConfig(ipInfos.proxies)
                        else
                            ssIsConfigured = SSState.CONFIGURED
                    }
                }

                override fun loading(progress: Int) {

                }

                override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {
                    if (ssIsConfigured != SSState.TIMEOUT) {
                        configTimer.cancel()
                        ssIsConfigured = SSState.FAILED
                    }
                }
            })
            , false)
    }

    override fun getConnectAD() {
        // realConnect sets startTime to 0, so a later call stamps a new start here.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // With connectAdTimeout 8 the attempt gives up on the ad after 8000 ms.
        adTimer.schedule(object : TimerTask() {
            override fun run() {
                adState = ADState.AD_IS_CANCEL
            }
        }, IConnectPresenter.connectAdTimeout * 1000L)
        ADManager.getConnectAd(connectAdCallBack)
    }

    override fun preConnectAD() {
        // The null callback means the result changes no presenter state.
        ADManager.getConnectAd(null)

    }

    override fun getHomeAD() {
        // Skipped when timeIsInSpan reports the last request within 300000 ms (five minutes).
        if (!CommonUtils.timeIsInSpan(lastGetHomeADTime, 300 * 1000L)) {
            lastGetHomeADTime = System.currentTimeMillis()
            ADManager.getAD(ADManager.ADShowType.HOME_PAGE_AD, homeAdCallBack)
        }
    }

    override fun getConnectResultAD() {
    }

    override fun getDisconnectAD() {
        if (ADManager.showDisconnectAd() && isVisible) {
            val ad = ADManager.getSavedADInfo(ADManager.ADShowType.DISCONNECT_AD)
            if (ad != null) {
                // If showAd returns false, the disconnect happens at once with false. Otherwise it
                // waits for the ad to close and passes true.
                if (!ad.adObject!!.showAd(
                        connectActivity.activity, IConnectActivity.DisconnectRequestCode, object : AdCallBack{
                            override fun closeAd() {
                                super.closeAd()
                                ADManager.setAdIsShowing(false)
                                connectActivity.realDisconnect(true)
                            }
                        }
                    )
                ) {
                    connectActivity.realDisconnect(false)
                }
            } else
                connectActivity.realDisconnect(false)
        } else {
            connectActivity.realDisconnect(false)
        }
    }

    override fun setBestIpConfig(originIps: ArrayList<ProxyInfo>) {
        // Picks a random server among the first ipNums entries
        CommonUtils.getIpConfigByNetDelay(originIps, IConnectPresenter.ipTimeout) {
            // Random.nextInt(n) returns 0 to n-1. With ipNums 3 and five servers, the index is 0
            // to 2. With two servers, it is 0 or 1.
            val proxyInfo = if (originIps.size >= IConnectPresenter.ipNums)
                originIps[Random.nextInt(IConnectPresenter.ipNums)]
            else
                originIps[Random.nextInt(originIps.size)]
            CommonUtils.setProfile(proxyInfo)
            ssIsConfigured = SSState.CONFIGURED
        }
    }

    override fun checkCanRealConnect(): Boolean {
        // LIMITED and CANCEL return false here, even though the setters connect on them.
        return (ssIsConfigured != SSState.GETTING) && (adState == ADState.AD_IS_CLOSED || adState == ADState.AD_IS_LOAD_FAILED)
    }

    override fun adIsClosed() {
        adState = ADState.AD_IS_CLOSED
    }

    override fun showConnectAd() {
        // The ssIsConfigured setter calls this again once config settles and adState is still
        // PREPARED.
        if (ssIsConfigured == SSState.GETTING)
            return
        handler.post {
            // The conditions are checked again on the main thread, because state may change before
            // the posted block runs.
            if (!connected && ADManager.showConnectAd() && ssIsConfigured != SSState.GETTING) {
                val ad = ADManager.getSavedADInfo(ADManager.ADShowType.CONNECT_AD)
                if (ad == null) {
                    // LOAD_FAILED lets the setter connect without an ad.
                    adState = ADState.AD_IS_LOAD_FAILED
                    return@post
                }
                if (isVisible)
                    // A false result from showAd becomes LIMITED, which connects straight away.
                    adState =
                        if (ad.adObject!!.showAd(connectActivity.activity, 0, connectAdCallBack))
                            ADState.AD_IS_SHOW
                        else
                            ADState.AD_IS_LIMITED
                else
                    savedAd = ad.adObject
            } else {
                // Covers an attempt that is already connected or an ad that ADManager declines to
                // show. Both are set to LIMITED so the connect goes ahead.
                adState = ADState.AD_IS_LIMITED
            }
        }
    }

    override fun realConnect() {
        // Clearing startTime lets getConnectAD stamp a new start, and connected blocks any late
        // connect-ad show and a second connect for the same attempt.
        if (connected) return
        startTime = 0
        connected = true
        // A TIMEOUT or FAILED config ends the attempt as connectFailed.
        if (ssIsConfigured == SSState.CONFIGURED)
            connectActivity.realConnect()
        else {
            connectActivity.connectFailed()
        }
    }

    override fun onResume() {
        isVisible = true
        // Shows the held-back ad with the same callback, so closing it connects as usual.
        savedAd?.let {
            adState = if (it.showAd(connectActivity.activity, 0, connectAdCallBack))
                ADState.AD_IS_SHOW
            else
                ADState.AD_IS_LIMITED
            savedAd = null
        }
    }

    override fun onPause() {
        isVisible = false
    }

    fun logEvent(key: String, value: String) {
        // Each event carries one string parameter, "time", with the elapsed seconds.
        val params = Bundle()
        params.putString("time", value)
        App.firebaseAnalytics.logEvent(key, params)
    }
}
