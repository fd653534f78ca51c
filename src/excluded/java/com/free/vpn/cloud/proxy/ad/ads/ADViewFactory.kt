package com.free.vpn.cloud.proxy.ad.ads

import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.DisplayStrategy.Native
import com.free.vpn.cloud.proxy.ad.ads.ad.GoogleNativeCloudAd
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.free.vpn.cloud.proxy.ad.ads.ad.view.IADView
import com.free.vpn.cloud.proxy.ad.ads.ad.view.NativeCenterFullADView
import com.free.vpn.cloud.proxy.ad.ads.ad.view.NativeHomeADView
import com.free.vpn.cloud.proxy.ad.ads.ad.view.NativeTopFullADView

object ADViewFactory {

    /**
     * Only GoogleNativeCloudAd gets a view. Any other ad type, a null show type, or a show type
     * other than loading, connect or home yields null.
     */
    fun createADView(iCloudAD: ICloudAD): IADView? {
        var ad: IADView? = null
        if (iCloudAD is GoogleNativeCloudAd) {
            when (iCloudAD.getAdShowType() ?: return null) {
                ADShowType.LOADING_AD, ADShowType.CONNECT_AD -> {
                    // Loading and connect ads use the top full view when config_2 resolves to
                    // Native.Top, as it always does for a null ad config. Otherwise they use the
                    // centered full view.
                    ad = if (Native.getDisplay(iCloudAD.getAdConfig()?.config_2) == Native.Top) NativeTopFullADView(iCloudAD) else NativeCenterFullADView(iCloudAD)
                }
                ADShowType.HOME_PAGE_AD -> {
                    ad = NativeHomeADView(iCloudAD)
                }
                else -> {
                }
            }
        }
        return ad
    }
}
