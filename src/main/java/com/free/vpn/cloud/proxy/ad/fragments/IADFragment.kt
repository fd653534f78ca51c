/*
 * Picks a native ad renderer for the fragment's ad wrapper, builds the fragment's view from it and
 * binds the ad once that view exists. Only Facebook or AdMob native wrappers get a renderer. The
 * choice then depends on the wrapper's show type and, for home page ads, on the resource's ad
 * source. Without a renderer the fragment has no view.
 */
package com.free.vpn.cloud.proxy.ad.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ads.fullscreen.AdManager.AdShowType
import app.ads.fullscreen.wrapper.AdMobNativeAdWrapper
import app.ads.fullscreen.wrapper.FacebookNativeAdWrapper
import app.ad.nativeview.AdRenderer
import app.ad.nativeview.CenterFullUnifiedRenderer
import app.ad.nativeview.FacebookAdRenderer
import app.ad.nativeview.HomeUnifiedAdRenderer
import app.ad.nativeview.TopFullUnifiedRenderer
import com.free.vpn.cloud.proxy.ad.DisplayStrategy
import com.free.vpn.cloud.proxy.ad.data.ADMOB
import com.free.vpn.cloud.proxy.ad.data.FACEBOOK

abstract class IADFragment : Fragment() {
    var adView: AdRenderer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires every subclass to be an ADFragment, and its adWrapper must already be
        // set by this point.
        val adWrapper = (this as ADFragment).adWrapper
        adView = if (adWrapper is FacebookNativeAdWrapper || adWrapper is AdMobNativeAdWrapper) {
            when (adWrapper.getShowType()) {
                // Loading and connect ads use a full-screen layout: a Top result from
                // DisplayStrategy gives the top renderer, and any other result gives the centred
                // one.
                AdShowType.LOADING_AD, AdShowType.CONNECT_AD -> {
                    // 随机选择顶部或居中的全屏布局
                    val holder = DisplayStrategy.Native.getDisplay(adWrapper.getResource()?.getNativeAdConfig())
                    when (holder) {
                        DisplayStrategy.Native.Top -> TopFullUnifiedRenderer(adWrapper)
                        else -> CenterFullUnifiedRenderer(adWrapper)
                    }
                }

                AdShowType.HOME_PAGE_AD -> {
                    when (adWrapper.getResource()?.adSource) {
                        FACEBOOK -> FacebookAdRenderer(adWrapper)
                        ADMOB -> HomeUnifiedAdRenderer(adWrapper)
                        else -> null
                    }
                }

                else -> {
                    null
                }
            }
        } else {
            null
        }
        return adView?.createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fragments call this only after onCreateView returned a non-null view, which needs a
        // renderer.
        adView?.bindAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
