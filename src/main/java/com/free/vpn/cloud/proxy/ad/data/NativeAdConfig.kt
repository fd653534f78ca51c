package com.free.vpn.cloud.proxy.ad.data

/**
 * 特殊原生广告额外的配置
 */
data class NativeAdConfig(
    /**
     * 跳过原生广告的时间 可点击
     */
    val skipTime: Int = 5,
    /**
     * 不能手动点击 自动倒载后跳过
     */
    val autoSkip: Boolean = false,

    /**
     * icon/title/desc/image这几个元素的偏移参数
     */
    val topBias: Float = 0.5f,
    /**
     * 以下参数 定义这些元素是否可以点击
     */
    val iconClickAble:Boolean = true,
    val titleClickAble:Boolean = true,
    val descClickAble:Boolean = true,
    val imgClickAble:Boolean = true,
    val btnClickAble: Boolean = true,
)
