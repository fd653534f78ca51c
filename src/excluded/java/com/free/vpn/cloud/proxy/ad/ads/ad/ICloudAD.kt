/*
 * A common contract for ad wrappers: each holds one SDK ad object with its show type and resource
 * config, and can show, rebind or release it.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad

import android.content.Context

import com.free.vpn.cloud.proxy.ad.ADManager.ADShowType
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.listener.AdCallBack

interface ICloudAD {

    /**
     * displayAd
     * @return 返回是否成功
     */
    fun showAd(context: Context? = null, requestId: Int = -1, adCallBack: AdCallBack? = null): Boolean

    /**
     * 用于为ICloudAD设置广告数据，广告类型不对会返回false
     * @param ad 广告数据
     */
    fun setAd(ad: Any): Boolean

    /**
     * Returns the wrapped SDK object typed as Any, so callers cast it to the SDK class.
     */
    fun getAd(): Any?

    fun getAdConfig(): AdResource?

    fun setAdConfig(adConfig: AdResource)

    fun getAdShowType(): ADShowType?

    fun setAdShowType(adShowType: ADShowType)

    /**
     * 在使用一个广告对象的时候，为这个广告对象设置一个独立的广告监听
     */
    fun setAdListener(adCallBack: AdCallBack?)

    /**
     * 用于需要destroy的广告资源
     */
    fun destroy() {
    }
}
