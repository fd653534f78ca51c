/*
 * Counts started activities to tell when the app goes to the background and when it comes back.
 * onActivityStarted and onActivityStopped move activityNum. Its setter records stopTime and saves
 * ad state when the count reaches zero, and on any other count runs the return handlers. Those
 * handlers act only while stopTime is nonzero, and the last one clears it. context holds the most
 * recently created activity and is used to open the start page.
 */
package com.free.vpn.cloud.proxy.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.startpage.StartPageActivity

import app.ads.fullscreen.AdManager
import app.ads.fullscreen.DefaultConfigWriter

class MyActivityLifecycleCallback: Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Set on every onActivityCreated and not cleared when an activity is destroyed.
         */
        var context: Activity? = null
        var stopTime: Long = 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        context = activity
    }

    override fun onActivityStarted(activity: Activity) {
        activityNum++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        activityNum--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
    var activityNum: Int = 0
        set(value) {
            // Equal values return early, so the handlers run only when the count actually changes.
            if (field==value) return
            field = value
            when {
                // 进入后台：记录时间并保存广告状态
                field == 0 -> {
                    stopTime = System.currentTimeMillis()
                    if (AdManager.appContext != null) {
                        Thread(DefaultConfigWriter).start()
                    }
                    for ((_, adInfo) in AdManager.adInfos) {
                        AdManager.appContext?.let { adInfo.saveSelf(it) }
                    }
                }
                else -> {
                    // Runs on every change to a nonzero count, 1 to 2 included; loadingADInvalid
                    // runs last and resets stopTime, so only the first change after a background
                    // period shows the page and logs.
                    showLoadingAd()
                    cloudLog()
                    loadingADInvalid()
                }
            }
        }
    fun loadingADInvalid(){
        stopTime=0
    }
    fun showConnectAd() {
        // Shows the connect ad only while a background period is recorded and not yet cleared.
        if (stopTime != 0L) {
            AdManager.showAd(AdManager.AdShowType.CONNECT_AD, null)
        }
    }
     fun cloudLog(){
        if (stopTime != 0L) {
            CloudLog.log()
            CommonUtils.LogInfo2FireBaseWithIp(LogKeys.function_back)
        }
    }
    private fun showLoadingAd(){
        showStartPage()
    }

    fun showStartPage() {
        context ?: return
        if(stopTime!=0L)  {
            // 回到前台不足 2 秒时不显示启动页
            if (System.currentTimeMillis() - stopTime < 2000){
                return
            }
            if (!AdManager.isForeground) {
                context!!.startActivity(Intent(context!!, StartPageActivity::class.java))
            }
        }
    }

}
