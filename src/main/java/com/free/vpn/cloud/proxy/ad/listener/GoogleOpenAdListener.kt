/*
 * Maps app-open ad load results onto an optional AdCallBack, reporting every failure path as
 * FailedState.Failed.
 */
package com.free.vpn.cloud.proxy.ad.listener

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/***
 * Description: 封装的AD显示回调  
 */  
open class GoogleOpenAdListener(var adCallBack: AdCallBack? = null) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAppOpenAdLoaded(p0: AppOpenAd?) {
        super.onAppOpenAdLoaded(p0)
        // A null ad counts as a failure, so prepared is reported only when there is an ad to show.
        if (p0 != null)
            adCallBack?.prepared()
        else
            adCallBack?.failed(AdCallBack.FailedState.Failed)
    }

    override fun onAppOpenAdFailedToLoad(p0: Int) {
        super.onAppOpenAdFailedToLoad(p0)
        adCallBack?.failed(AdCallBack.FailedState.Failed)
    }

    override fun onAppOpenAdFailedToLoad(p0: LoadAdError?) {
        super.onAppOpenAdFailedToLoad(p0)
        adCallBack?.failed(AdCallBack.FailedState.Failed)
    }
}
