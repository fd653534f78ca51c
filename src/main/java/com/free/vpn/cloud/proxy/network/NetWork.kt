/*
 * Sends Volley string requests through one shared queue, created once by getInstance. Each URL is
 * the base URL plus CommonParams' query string plus caller extras. Responses and failures are
 * handed to an IGetIpInfoCallBack, which getInfoWithProxy wraps in InfoCallBackProxy.
 */
package com.free.vpn.cloud.proxy.network

import android.content.Context

import com.alibaba.fastjson.JSON
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.free.vpn.cloud.proxy.data.ErrorInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.getIpInfo.InfoCallBackProxy
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.EncryptManager

import java.util.UUID

/**
 * get方法信息的请求
 */
class NetWork private constructor(val context: Context) {

    val requestQueue: RequestQueue = Volley.newRequestQueue(context)
    /**
     * The country slot starts as a random UUID string until changeCountry replaces it.
     */
    val commonParam = CommonParams(context.packageName, context.packageManager.getPackageInfo(context.packageName, 0).versionName, UUID.randomUUID().toString())



    companion object {

        var instance: NetWork? = null
        // The first context passed wins; later calls return the same instance whatever context
        // they pass.
        fun getInstance(context: Context): NetWork {
             if (instance == null) {
                synchronized(NetWork::class) {
                    if (instance==null){
                        instance= NetWork(context)
                    }
                }
            }
            return instance!!
        }

    }

    fun getInfo(method: Int = Request.Method.GET, url: String, urlSupplementInfo: String = "", data: MutableMap<String, String>? = null, timeOut: Int = 5, callback: IGetIpInfoCallBack? = null, encryptAble: Boolean=true) {
        // The URL is built as url + "?pkg=…&appVer=…&country=…" + urlSupplementInfo, so extras
        // should start with "&". On success, the raw response string goes to the callback.
        val request = StringRequestWithParam(method, url + commonParam + urlSupplementInfo, data, Response.Listener { callback?.loadSuccess(it) }, Response.ErrorListener {
            // Failures without a network response (timeout, no connection) reach the callback as
            // ErrorMessage(0, 0, ""); otherwise the body is decrypted and parsed as ErrorInfo (its
            // defaults when that fails), and only its first tip (or "") is passed on.
            if (it.networkResponse != null) {
                val errorInfo = try { JSON.parseObject(EncryptManager.decrypt(String(it.networkResponse.data)), ErrorInfo::class.java) ?: ErrorInfo() } catch (e: Exception) { ErrorInfo() }
                 callback?.loadError(IGetIpInfoCallBack.ErrorMessage(it.networkResponse.statusCode,errorInfo.code,errorInfo.tips.firstOrNull() ?: ""))
            } else {
                callback?.loadError(IGetIpInfoCallBack.ErrorMessage(0, 0, ""))
            }
        },encryptAble)
        // timeOut is in seconds. With one retry and backoff 1.0, timeOut 5 gives a 5000 ms attempt
        // and one retry whose timeout Volley raises to 10000 ms.
        request.retryPolicy = DefaultRetryPolicy(timeOut * 1000, 1, 1.0f)
        requestQueue.add(request)
    }


    fun getInfoWithProxy(method: Int = Request.Method.GET, url: String, urlSupplementInfo: String = "", data: MutableMap<String, String>? = null, timeOut: Int = 5, callback: IGetIpInfoCallBack? = null, encryptAble: Boolean=true) {
        // Only a non-null callback is wrapped in InfoCallBackProxy; otherwise this behaves exactly
        // like getInfo.
        getInfo(method,url,urlSupplementInfo, data, timeOut, if (callback==null) null else InfoCallBackProxy(callback),encryptAble)
    }



    fun sendBeat(isOn:String) {
        // Adds the on flag and the Android ID as extras. No callback is passed, so the outcome is
        // ignored.
        var supplementInfo="&on="+isOn+"&dev="+CommonUtils.getAndroidId(context)
        getInfo(Request.Method.GET, StaticInfo.URLInfo.BeatUrl(), supplementInfo)
    }


}
