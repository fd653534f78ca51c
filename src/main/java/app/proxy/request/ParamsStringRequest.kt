package app.proxy.request

import com.free.vpn.cloud.proxy.utils.EncryptManager
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

open class ParamsStringRequest(
    requestType: Int,
    url: String,
    private var params: MutableMap<String, String>?,
    successListener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
    private var encrypted: Boolean
) : StringRequest(requestType, url, successListener, errorListener) {

    /**
     * Encrypted values replace the originals inside a copy of the stored map, so the caller's map
     * keeps them and a rebuilt body (a retry) is encrypted once; null params give an empty map.
     */
    override fun getParams(): Map<String, String> {
        return params?.toMutableMap()?.run {
            if (encrypted) {
                forEach { (key, value) ->
                    // 把每个参数值替换为加密后的值
                    this[key] = EncryptManager.encrypt(value)
                }
            }
            this
        } ?: mutableMapOf()
    }
}
