package app.proxy.request

import android.content.Context
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.ErrorInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.EncryptManager

import app.data.loader.AlertingCallback
import app.data.loader.DataCallback
import d.b.b.d_2
import d.b.b.f_2
import d.b.b.j_2
import d.b.b.o
import d.b.b.p
import d.b.b.u
import java.io.File
import java.util.UUID

/**
 * Holds one request queue and the query params prefixed to every request URL.
 */
class RequestManager private constructor(
    val context: Context,
) {

    companion object {
        var instance: RequestManager? = null
    }

    val requestQueue: o
    val queryParams: QueryParams

    init {
        val network = d.b.b.w.b(d.b.b.w.f_2())
        val cacheDir = context.cacheDir
        // Cached responses live in a "volley" folder under the app cache directory.
        val cache = d.b.b.w.d_2(File(cacheDir, "volley"))
        // Running dispatchers are stopped before new ones start, so no older thread keeps taking
        // work from this queue.
        requestQueue = o(cache, network).apply {
            // Stop any current dispatchers.
            i?.apply {
                h = true
                interrupt()
            }
            for (mNetworkDispatcher in h) {
                mNetworkDispatcher?.run {
                    h = true
                    interrupt()
                }
            }

            // Create cache dispatcher and start it.
            i = d_2(
                c, d, e, g
            ).apply {
                start()
            }

            // Create network dispatchers (and corresponding threads) up to
            // the pool size.
            h.indices.forEach {
                val dispatcher = j_2(
                    d, f, e, g
                )
                h[it] = dispatcher
                dispatcher.start()
            }
        }

        // country starts as a random UUID until IpInfoListener stores the reported country code.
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
        // Example: url + "?pkg=a&appVer=1&country=US" + "&on=1&dev=x"; the supplement must begin
        // with & because queryParams already opened the query string.
        val fullUrl = url + queryParams + urlSupplementInfo
        fullUrl.toString()

        val request = ParamsStringRequest(
            requestType,
            fullUrl,
            params,
            SuccessListener(fullUrl, listener),
            ErrorListener(listener),
            encrypted
        ).apply {
            // retryTimeout is given in seconds and passed on in milliseconds: 5 becomes 5000.
            setRetryPolicy(
                f_2(
                    retryTimeout * 1000,
                    1,
                    1.0f
                )
            )
        }

        requestQueue.a(request)
    }

    /**
     * Defaults: request type 0, five-second timeout, encrypted values, no extra query text.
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
        executeRequest(requestType, url, urlSupplementInfo, null, retryTimeout, listener, encrypted)
    }

    /**
     * Same as requestDefault, but a non-null listener is wrapped in AlertingCallback; null stays
     * null.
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
            null,
            retryTimeout,
            listener?.let { AlertingCallback(it) },
            encrypted
        )
    }

    fun reportOnline(isOn: String) {
        // Example supplement: "&on=1&dev=<android id>", added after the shared query params.
        val onlineInfo = "&on=$isOn&dev=" + CommonUtils.getAndroidId(context)
        requestDefault(url = StaticInfo.URLInfo.BeatUrl(), urlSupplementInfo = onlineInfo)
    }

    private class SuccessListener(
        private val url: String,
        private val listener: DataCallback?
    ) : p.b<String> {

        override fun onResponse(response: String) {
            url.toString()
            response.toString()
            listener?.loadSuccess(response)
        }
    }

    private class ErrorListener(private val listener: DataCallback?) : p.a {

        override fun onErrorResponse(volleyError: u) {
            // Only errors carrying a network response reach the listener; the rest are dropped
            // here.
            volleyError.networkResponse?.run {
                val targetString = EncryptManager.decrypt(
                    String(b, Charsets.UTF_8))
                val errorInfo = JSON.parseObject(
                    EncryptManager.decrypt(
                        String(volleyError.networkResponse.b, Charsets.UTF_8)
                    ), ErrorInfo::class.java
                )
                // tips must hold at least one entry; only the first is passed on.
                listener?.loadError(
                    DataCallback.DataError(
                        volleyError.networkResponse.a,
                        errorInfo.code,
                        errorInfo.tips[0]
                    )
                )
            }
        }
    }
}
