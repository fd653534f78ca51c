/*
 * Keeps one Volley client for the process: getInstance builds a RequestManager whose started
 * RequestQueue caches to cacheDir/volley, and whose QueryParams come from the package name,
 * versionName and a random UUID as the initial country. requestDefault and requestChecked both end
 * in executeRequest, which appends the query string and extra text to the URL, builds a
 * ParamsStringRequest with a retry policy and queues it; requestChecked also wraps the callback in
 * AlertingCallback. SuccessListener and ErrorListener turn Volley results back into DataCallback
 * calls.
 */
package app.proxy.request

import android.content.Context
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.ErrorInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.EncryptManager

import app.data.loader.AlertingCallback
import app.data.loader.DataCallback
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File
import java.util.UUID

class RequestManager private constructor(
    val context: Context,
) {

    companion object {
        /**
         * Null until getInstance runs; callers using instance?. skip their request while it is
         * null, and IpInfoListener's instance!! would throw.
         */
        var instance: RequestManager? = null

        fun getInstance(context: Context): RequestManager {
            // Checked again inside the lock so two racing callers create one instance; the first
            // caller's context is kept and later contexts are ignored.
            if (instance == null) {
                synchronized(RequestManager::class) {
                    if (instance == null) {
                        instance = RequestManager(context)
                    }
                }
            }
            return instance!!
        }
    }

    val requestQueue: RequestQueue
    val queryParams: QueryParams

    init {
        val network = BasicNetwork(HurlStack())
        val cacheDir = context.cacheDir
        val cache = DiskBasedCache(File(cacheDir, "volley"))
        requestQueue = RequestQueue(cache, network).apply {
            start()
        }

        queryParams = QueryParams(
            context.packageName,
            context.packageManager.getPackageInfo(context.packageName, 0).versionName,
            UUID.randomUUID().toString()
        )
    }

    fun executeRequest(
        requestType: Int,
        url: String,
        urlSupplementInfo: String,
        params: MutableMap<String, String>?,
        retryTimeout: Int,
        listener: DataCallback?,
        encrypted: Boolean

    ) {
        // Example: url U, query ?pkg=p&appVer=1.0&country=CC and supplement &rec=1 give
        // U?pkg=p&appVer=1.0&country=CC&rec=1; the supplement must start with & to stay a separate
        // parameter.
        val fullUrl = url + queryParams + urlSupplementInfo

        val request = ParamsStringRequest(
            requestType,
            fullUrl,
            params,
            SuccessListener(fullUrl, listener),
            ErrorListener(listener),
            encrypted
        ).apply {
            // Volley's DefaultRetryPolicy: timeout in ms (the 5 s default gives 5000), one retry,
            // backoff 1.0 so the retry gets the same timeout.
            setRetryPolicy(
                DefaultRetryPolicy(
                    retryTimeout * 1000,
                    1,
                    1.0f
                )
            )
        }

        // Volley delivers the result to SuccessListener or ErrorListener on the main thread by
        // default.
        requestQueue.add(request)
    }

    /**
     * Defaults: GET (0), 5 s timeout, encrypted params, listener passed unchanged.
     */
    fun requestDefault(
        requestType: Int = 0,
        url: String,
        urlSupplementInfo: String = "",
        params: MutableMap<String, String>? = null,
        retryTimeout: Int = 5,
        listener: DataCallback? = null,
        encrypted: Boolean = true,
    ) {
        executeRequest(requestType, url, urlSupplementInfo, params, retryTimeout, listener, encrypted)
    }

    /**
     * Same as requestDefault except a non-null listener is wrapped in AlertingCallback; a null
     * listener stays null.
     */
    fun requestChecked(
        requestType: Int = 0,
        url: String,
        urlSupplementInfo: String = "",
        params: MutableMap<String, String>? = null,
        retryTimeout: Int = 5,
        listener: DataCallback? = null,
        encrypted: Boolean = true,
    ) {
        executeRequest(
            requestType,
            url,
            urlSupplementInfo,
            params,
            retryTimeout,
            listener?.let { AlertingCallback(it) },
            encrypted
        )
    }

    /**
     * Adds on and the Android id as dev to the heartbeat URL; with no listener the reply is
     * discarded.
     */
    fun reportOnline(isOn: String) {
        val onlineInfo = "&on=$isOn&dev=" + CommonUtils.getAndroidId(context)
        requestDefault(url = StaticInfo.URLInfo.BeatUrl(), urlSupplementInfo = onlineInfo)
    }

    private class SuccessListener(
        private val url: String,
        private val listener: DataCallback?
    ) : Response.Listener<String> {

        override fun onResponse(response: String) {
            url.toString()
            response.toString()
            // With a null listener the body is dropped.
            listener?.loadSuccess(response)
        }
    }

    private class ErrorListener(private val listener: DataCallback?) : Response.ErrorListener {

        override fun onErrorResponse(volleyError: VolleyError) {
            // Errors without a network response (timeout, no connection) reach the listener as
            // DataError(0, 0, ""); a body that can't be decrypted or parsed gives ErrorInfo's
            // defaults (type 0, empty tip).
            volleyError.networkResponse?.run {
                val errorInfo = try {
                    val targetString = EncryptManager.decrypt(
                        String(data, Charsets.UTF_8))
                    JSON.parseObject(
                        EncryptManager.decrypt(
                            String(volleyError.networkResponse.data, Charsets.UTF_8)
                        ), ErrorInfo::class.java
                    ) ?: ErrorInfo()
                } catch (e: Exception) {
                    ErrorInfo()
                }
                // Only the first tip is passed on; an empty tips list gives an empty tip.
                listener?.loadError(
                    DataCallback.DataError(
                        volleyError.networkResponse.statusCode,
                        errorInfo.code,
                        errorInfo.tips.firstOrNull() ?: ""
                    )
                )
            } ?: listener?.loadError(DataCallback.DataError(0, 0, ""))
        }
    }
}
