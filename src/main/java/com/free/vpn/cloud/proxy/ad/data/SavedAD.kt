/*
 * Holds a cached ad wrapper with its timestamp and optional native settings; isValid needs a
 * wrapper and a timestamp that CommonUtils.timeIsInSpan accepts.
 */
package com.free.vpn.cloud.proxy.ad.data

import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.utils.CommonUtils
import java.io.Serializable

/**
 * 广告数据
 */
class SavedAD constructor(
    /**
     * 唯一的广告对象
     */
    var adObject: AdWrapper?,
    /**
     * 缓存事件
     */
    var timeStamp: Long,
    var adConfig: NativeAdConfig? = null
) : Serializable {

    fun isValid(): Boolean {
        return adObject != null && CommonUtils.timeIsInSpan(
            timeStamp
        )
    }
}
