package com.free.vpn.cloud.proxy.ad.fragments

import app.ads.fullscreen.wrapper.AdWrapper

/**
 * 单个广告界面
 */
class ADFragment : IADFragment() {
    /**
     * Set before the fragment creates its view, because IADFragment reads it there. A fragment
     * the system recreates has none, so it shows no ad.
     */
    var adWrapper: AdWrapper? = null


    /**
     * Dismisses the renderer before the fragment is torn down.
     */
    override fun onDestroy() {
        adView?.dismiss()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
