/*
 * Ad event callbacks with empty default bodies, so an implementer overrides only the events it
 * handles.
 */
package com.free.vpn.cloud.proxy.ad.listener

/***
 * Description: AD回调接口  
 */  
interface AdCallBack {
    fun prepared() {}

    fun show() {}

    fun clickAd() {}

    fun closeAd() {}

    enum class  FailedState(name:String,state:Int){
        Timeout("Timeout",0),
        Failed("Failed",1),
        Limit("Limit",2)
    }

    fun failed(state: FailedState) {}
}
