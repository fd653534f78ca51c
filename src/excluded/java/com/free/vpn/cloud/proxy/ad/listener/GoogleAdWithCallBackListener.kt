/*
 * Relays AdListener events to an optional AdCallBack: a load reports prepared, a LoadAdError
 * failure reports failed(Failed), a close reports closeAd, and a click first updates ADManager's
 * click count for the current show type.
 */
package com.free.vpn.cloud.proxy.ad.listener

import com.free.vpn.cloud.proxy.ad.ADManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/***
 * Description: GoogleAD回调
 */  
open class GoogleAdWithCallBackListener(var callBack: AdCallBack? = null) : AdListener() {
    /**
     * The integer-code failure only calls the superclass, so the callback is not told about it.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        callBack?.prepared()
    }

    override fun onAdFailedToLoad(p0: LoadAdError?) {
        super.onAdFailedToLoad(p0)
        callBack?.failed(AdCallBack.FailedState.Failed)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        callBack?.closeAd()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        ADManager.changeClickNumWithType(ADManager.currentADShowType)
        callBack?.clickAd()
    }
}
