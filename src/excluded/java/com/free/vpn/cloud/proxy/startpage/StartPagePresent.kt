/*
 * Drives the start screen by running a minimum wait, a loading-ad request and, unless config is
 * already cached, a proxy-config fetch, and then opens the main screen. start() launches a
 * progress thread, the config and operating-parameter requests and the ad load, each of which is
 * bounded by a java.util.Timer. Ad callbacks and timeouts go through setAdState, and the progress
 * thread goes through setLeastWait. Both are synchronized and call startActivity once the wait is
 * over and the ad is closed, cancelled, limited or failed.
 */
package com.free.vpn.cloud.proxy.startpage

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack
import com.free.vpn.cloud.proxy.data.IpInfo
import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.getIpInfo.InfoCallBackProxy
import com.free.vpn.cloud.proxy.main.IConnectPresenter
import com.free.vpn.cloud.proxy.network.NetWork
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.github.shadowsocks.database.ProfileManager
import org.json.JSONObject
import java.lang.Thread.sleep
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

class StartPagePresent(val startPage:IStartPage):IStartPagePresenter{

    /**
     * These values are stored in configIsLoaded; TIMEOUT, which configTimer sets, makes later
     * config responses be ignored.
     */
    object ConfigState{
        val CONFIG_LOADED = 1
        val CONFIG_LOADING = 2
        val CONFIG_FAILED = 3
        val CONFIG_TIMEOUT = 4
    }

    //记载配置api是否加载完毕
    private var configIsLoaded = if (StaticInfo.Data.isAlive){ConfigState.CONFIG_LOADED} else {ConfigState.CONFIG_LOADING}

    //是否经过了最小的等待时间
    private var leastWait = false

    //广告状态
    private var adState = ADState.AD_IS_LOADING

    /**
     * This is the single entry point for ad state changes, and a repeated value is dropped.
     * PREPARED goes straight into showAd, whose nested call back here works because the monitor is
     * reentrant. A terminal state opens the main screen only if the minimum wait is over;
     * otherwise setLeastWait does it later.
     */
    @Synchronized
    private fun setAdState(value:Int){
        if (adState == value)return;
        adState = value
        if (adState == ADState.AD_IS_LOADING || adState == ADState.AD_IS_SHOW){
            return
        }
        if (adState == ADState.AD_IS_PREPARED){
            // showAd sets the next state itself, and that call opens the main screen if due.
            showAd()
            return
        }
        if ((adState == ADState.AD_IS_CLOSED || adState == ADState.AD_IS_CANCEL || adState == ADState.AD_IS_LIMITED || adState == ADState.AD_IS_LOAD_FAILED)
            && leastWait){
            startActivity()
        }

    }

    /**
     * When the wait ends after the ad has already reached a terminal state, this call is the one
     * that opens the main screen.
     */
    @Synchronized
    private fun setLeastWait(value:Boolean){
        leastWait = value
        if (leastWait && (adState == ADState.AD_IS_LOAD_FAILED || adState == ADState.AD_IS_LIMITED
                    || adState == ADState.AD_IS_CANCEL
                    || adState == ADState.AD_IS_CLOSED)){
            startActivity()
        }
    }

    private var started = false
    override fun start(){
        // The guard stops repeated start calls from spawning another progress thread or duplicate
        // requests.
        if (started)return;
        started = true
        setLeastWait(false)
        startCountDown()
        if (configIsLoaded != ConfigState.CONFIG_LOADED) {
            // A fresh Timer is needed because a cancelled java.util.Timer rejects new tasks, and
            // the callbacks cancel it.
            configTimer = Timer()
            getConfig()
            getOperating()
        }
        adTimer = Timer()
        getAD()
    }

    override fun close(){

    }
    private var configTimer = Timer()
    private var adTimer = Timer()
    val adCallBack:AdCallBack = object : AdCallBack {
        override fun closeAd() {
            super.closeAd()
            setAdState(ADState.AD_IS_CLOSED)
            ADManager.adIsShowing = false
        }

        override fun prepared() {
            super.prepared()
            // Once the ad timeout has fired, a late load result is ignored and the cancelled state
            // stays in place.
            if (adState == ADState.AD_IS_CANCEL)return;
            // The timeout is stopped so it cannot overwrite the prepared or failed state with
            // CANCEL.
            adTimer.cancel()
            setAdState(ADState.AD_IS_PREPARED)
        }

        override fun clickAd() {
            super.clickAd()
        }

        override fun failed(state:AdCallBack.FailedState) {
            super.failed(state)
            if (adState == ADState.AD_IS_CANCEL)return;
            adTimer.cancel()
            setAdState(if (state == AdCallBack.FailedState.Limit){ADState.AD_IS_LIMITED}else{ADState.AD_IS_LOAD_FAILED})
        }

        override fun show() {
            super.show()
            setAdState(ADState.AD_IS_SHOW)
        }
    };

    /**
     * The timeout is loadingAdTimeOut seconds when StaticInfo.Data.isAlive, else configTimeOut
     * (defaults 8 and 10). A response that arrives after the TIMEOUT mark is discarded, except
     * that an error still calls ensureNotEmpty.
     */
    override fun getConfig(){
        configTimer.schedule(object : TimerTask() {
            override fun run() {
                configIsLoaded = ConfigState.CONFIG_TIMEOUT;
            }
        },if (StaticInfo.Data.isAlive){IStartPagePresenter.loadingAdTimeOut.toLong()}else{IStartPagePresenter.configTimeOut.toLong()} * 1000)
        NetWork.instance?.getInfo(NetWork.PathType.SERVER,StaticInfo.URLInfo.getProxyConfigInfo,"&rec=1",null,0,InfoCallBackProxy(object : IGetIpInfoCallBack{
            override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {
                ProfileManager.ensureNotEmpty()
                if (configIsLoaded != ConfigState.CONFIG_TIMEOUT) {
                    configTimer.cancel()
                    configIsLoaded = ConfigState.CONFIG_FAILED;
                }
            }

            override fun loadSuccess(obj: String) {
                if (configIsLoaded != ConfigState.CONFIG_TIMEOUT) {
                    configTimer.cancel()
                    dealInfo(obj)
                    configIsLoaded = ConfigState.CONFIG_LOADED;
                }
            }

            override fun loading(progress:Int) {

            }
        }),false)

        // The IP lookup runs independently; its country code is written into the shared request
        // parameters, and errors are ignored.
        NetWork.instance?.getInfo(NetWork.PathType.IPINFO,StaticInfo.URLInfo.getIp,null,null,0,InfoCallBackProxy(object : IGetIpInfoCallBack{
            override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {

            }

            override fun loadSuccess(obj: String) {
                var info = JSON.parseObject(obj, IpInfo::class.java)
                NetWork.instance!!.commonParam.country = info.countryCode
            }

            override fun loading(process: Int) {
            }

        }),false)
    }

    override fun getAD(){
        // After adTimeOut seconds (default 8), the ad wait is cancelled, which opens the main
        // screen if the minimum wait is also over.
        adTimer.schedule(object : TimerTask() {
            override fun run() {
                setAdState(ADState.AD_IS_CANCEL)
            }
        },IStartPagePresenter.adTimeOut * 1000L)
        ADManager.getLoadingAd(adCallBack)

    }

    private var stopProcess = false
    private var miniTimeCount = 2
    override fun startCountDown() {
        Thread{

                var count = miniTimeCount
                val maxTime = max(if (StaticInfo.Data.isAlive){IStartPagePresenter.loadingAdTimeOut}else{IStartPagePresenter.adTimeOut},IStartPagePresenter.configTimeOut)
                val max = startPage.processMax
                // This is the per-second increment that makes the bar fill over the longest
                // timeout, using integer division. For example, processMax 100 and maxTime max(8,
                // 10) = 10 give 10 per tick.
                val average = max / maxTime
                // The minimum wait runs count = 2, 1, 0, which is three ticks of about one second
                // (30 of 100 in the example) before setLeastWait(true).
                while (count >= 0){
                    count--;
                    startPage.process = startPage.process + average
                    sleep(1000)
                }
                setLeastWait(true)
                // Progress keeps advancing, clamped at processMax, until startActivity sets
                // stopProcess.
                while (!stopProcess){
                    var i = startPage.process + average
                    if (i >= startPage.processMax){
                        startPage.process = startPage.processMax
                    }else{
                        startPage.process = i
                    }
                    sleep(1000)
                }


        }.start()
    }

    override fun getOperating(){
        NetWork.instance?.getInfoWithProxy(NetWork.PathType.SERVER,StaticInfo.URLInfo.getOperatingInfo,null,null,0,object:
            IGetIpInfoCallBack{
            override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {

            }

            override fun loadSuccess(obj: String) {
                // Server values replace the companion defaults, and the fallbacks given here apply
                // to keys missing from the response.
                IStartPagePresenter.adTimeOut = JSONObject(obj).optInt("start_ad_wait",8);
                IConnectPresenter.ipNums = JSONObject(obj).optInt("random_mun",3);

                val str = JSONObject(obj).optString("time")
                // Per-step timeouts come from a nested JSON object held as a string in the time
                // field, which is parsed only when present.
                if (str != "") {
                    val jsonObject = JSONObject(str)
                    IConnectPresenter.adminTimeout =   jsonObject.optInt("get_ip",10)
                    IConnectPresenter.ipTimeout =  jsonObject.optInt("ping", 2);
                    IConnectPresenter.connectAdTimeout = jsonObject.optInt("link_ad", 8)
                    IStartPagePresenter.loadingAdTimeOut = jsonObject.optInt("loading_ad", 8)
                }
            }

            override fun loading(process: Int) {
            }
        },false)
    }

    override fun adClosed() {
        setAdState(ADState.AD_IS_CLOSED)
    }

    override fun onResume() {
        isPause = false
    }

    override fun onPause() {
        isPause = true
    }

    private var isPause = false

    private fun dealInfo(info:String):Boolean{
        var profile: ProxyInfo = JSON.parseObject(info, ProxyInfo::class.java)
        return CommonUtils.setProfile(profile)
    }

    private fun showAd(){


        // The ad is shown only when ADManager allows it and the screen is not paused. Any case
        // where it cannot be shown becomes LIMITED or LOAD_FAILED, which lets setAdState open the
        // main screen.
        if (ADManager.showLoadingAd() && !isPause) {
            val ad = ADManager.getSavedADInfo(ADManager.ADShowType.LOADING_AD)
            if (ad?.adObject == null){
                setAdState(ADState.AD_IS_LOAD_FAILED)
                return
            }
            if (ad!!.adObject!!.showAd(startPage.context,0,adCallBack)) {
                setAdState(ADState.AD_IS_SHOW)
                return;
            }
            setAdState(ADState.AD_IS_LIMITED)
        }else{
            setAdState(ADState.AD_IS_LIMITED)
        }
    }

    private fun startActivity(){
        // This ends the progress thread's second loop before handing over to the main screen.
        stopProcess = true
        startPage.startMainActivity()
    }
}
