/*
 * Enables or disables clicks on each part of a native ad view, using a per-part NativeAdConfig and
 * a click cap looked up through ADManager by show type. Once the cap is passed, every part is made
 * unclickable and the per-part settings are skipped.
 */
package com.free.vpn.cloud.proxy.ad.ads

import android.widget.Button

import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.DisplayStrategy.Native
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.data.NativeAdConfig
import com.google.android.gms.ads.formats.UnifiedNativeAdView

object ConfigUnifiedNativeAdView {


    /**
     * Sets which parts of the native ad view take clicks. A null config means a default
     * NativeAdConfig is used instead of Native.nativeAdConfig.
     */
    fun config(showType: ADShowType?, config: AdResource?, unifiedNativeAdView: UnifiedNativeAdView) {
        // The resource is only checked for null here: any non-null config switches to the shared
        // Native.nativeAdConfig, which must then be non-null for the assignments below.
        val nativeAdConfig = if (config == null) NativeAdConfig() else Native.nativeAdConfig
        // 点击次数已超过上限时，禁用所有点击
        showType?.let {
            // The comparison is strict: with totalClickNum 3, a clickNum of 3 keeps clicks on and
            // 4 disables them. Missing ad info counts as 0, and a null showType skips the check.
            if (ADManager.getAdConfig(it)!!.totalClickNum < (ADManager.getAdInfo(it)?.clickNum
                    ?: 0)
            ) {
                clickDisable(unifiedNativeAdView)
                return
            }
        }
        unifiedNativeAdView.iconView?.isClickable = nativeAdConfig!!.iconClickAble
        unifiedNativeAdView.headlineView?.isClickable = nativeAdConfig!!.titleClickAble
        unifiedNativeAdView.bodyView?.isClickable = nativeAdConfig!!.descClickAble
        unifiedNativeAdView.findViewById<Button>(R.id.adClickBtn)?.isClickable = nativeAdConfig!!.btnClickAble
        unifiedNativeAdView.mediaView?.isClickable = nativeAdConfig!!.imgClickAble
    }


    fun clickDisable(unifiedNativeAdView: UnifiedNativeAdView) {
        unifiedNativeAdView.iconView?.isClickable = false
        unifiedNativeAdView.headlineView?.isClickable = false
        unifiedNativeAdView.bodyView?.isClickable = false
        unifiedNativeAdView.findViewById<Button>(R.id.adClickBtn)?.isClickable = false
        unifiedNativeAdView.mediaView?.isClickable = false
    }

}
