/*
 * Collects event-name strings for ad shows, ad clicks and function taps as mutable properties of
 * one shared object. Each value equals its property name.
 */
package com.free.vpn.cloud.proxy.data

object LogKeys {
    ////---------------------------------广告类---------------------------------------
            var ad_show_loading = "ad_show_loading"// kp展示
            var ad_show_connecting = "ad_show_connecting"// 中间 connecting 展示
            var ad_show_homepage = "ad_show_homepage"//首页广告展示

            /**
             * Click keys mirror the show keys above, one per ad placement.
             */
            var ad_click_loading = "ad_click_loading"
            var ad_click_connecting = "ad_click_connecting"
            var ad_click_homepage = "ad_click_homepage"

    ////---------------------------------功能点击类---------------------------------------
            var function_loading = "function_loading"
            var function_back = "function_back"
            var function_connect = "function_connect"
            var function_mainpage = "function_mainpage"
}
