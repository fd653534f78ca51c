/*
 * Gathers device and app details into one record and posts it as a JSON array to
 * StaticInfo.URLInfo.cloudLog through RequestManager's Volley queue. setDefault must be called
 * first: it stores the context and fills the package, version, Android ID and advertising fields
 * on a background thread. A log call made before that thread finishes sends empty strings for
 * those fields. log refreshes the timestamp, locale, vip and uName, and mapInfo wraps every field
 * in a one-element array. Both listeners are empty, so success and failure go unnoticed by the
 * caller.
 */
package com.free.vpn.cloud.proxy.utils

import android.content.Context
import android.os.Build
import app.proxy.request.RequestManager
import com.alibaba.fastjson.JSON
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonArrayRequest
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.json.JSONArray
import java.util.Locale

object CloudLog {
    lateinit var context: Context

    /**
     * Millisecond timestamp, reset by each log call.
     */
    var ts = 0L
    var pkg = ""
    var appVer = ""
    var os = "android"
        private set
    val osNameVer = "Android " + Build.VERSION.RELEASE
    val osVer = Build.VERSION.RELEASE
    var devId = ""
    var rdId = ""
    var vip = "free"
    var lat = "0" // "1" when ad tracking is limited
    var model = Build.MODEL
    var local = Locale.getDefault()
    val build = "Build/" + Build.ID
    val ua = System.getProperty("http.agent")
    val eName = arrayOf("session")
    var uName = ""

    fun setDefault(context: Context) {
        this.context = context
        Thread(object : Runnable {
            override fun run() {
                pkg = context.packageName
                appVer = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                devId = CommonUtils.getAndroidId(context)
                // Any exception here leaves rdId and lat at their earlier values.
                try {
                    val adsInfo = AdvertisingIdClient.getAdvertisingIdInfo(this@CloudLog.context)
                    rdId = adsInfo.id
                    lat = if (AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled) "1" else "0"
                } catch (e: Exception) {
                }
            }
        }).start()
    }

    fun log(vip: String = "free", uName: String = "") {
        ts = System.currentTimeMillis()
        local = Locale.getDefault()
        this.vip = vip
        this.uName = uName
        // mapInfo is turned into a string by fastjson, then parsed into the org.json JSONArray
        // that Volley needs as the body.
        val jsonRequest = object : JsonArrayRequest(Request.Method.POST, StaticInfo.URLInfo.cloudLog, JSONArray(JSON.toJSONString(mapInfo())), Response.Listener {
            }, Response.ErrorListener {
            }) {
            // The response body is ignored; an empty array is delivered instead
            override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray> {
                return Response.success(JSONArray("[]"), HttpHeaderParser.parseCacheHeaders(response))
            }
        }
        // The safe calls mean the request is dropped without notice when the instance or its queue
        // is null.
        RequestManager.instance?.requestQueue?.add(jsonRequest)
    }

    fun mapInfo(): Array<Any> {
        // Each key mirrors one field, so adding a field to the record means adding its pair here.
        return arrayOf(mapOf("pkg" to pkg, "appVer" to appVer, "os" to os, "osNameVer" to osNameVer, "osVer" to osVer, "devId" to devId, "rdId" to rdId, "lat" to lat, "model" to model, "local" to local, "build" to build, "vip" to vip, "ua" to ua, "eName" to eName, "uName" to uName, "ts" to ts))
    }
}
