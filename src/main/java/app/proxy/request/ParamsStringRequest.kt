package app.proxy.request

import com.free.vpn.cloud.proxy.utils.EncryptManager
import d.b.b.p
import d.b.b.w.j_2

open class ParamsStringRequest(
    requestType: Int,
    url: String,
    private var params: MutableMap<String, String>?,
    successListener: p.b<String>,
    errorListener: p.a,
    private var encrypted: Boolean
) : j_2(requestType, url, successListener, errorListener) {

    /**
     * Encrypted values replace the originals inside the stored map itself; null params give an
     * empty map.
     */
    override fun getParams(): Map<String, String> {
        return params?.run {
            if (encrypted) {
                forEach { (key, value) ->
                    // 把每个参数值替换为加密后的值
                    params!![key] = EncryptManager.encrypt(value)
                }
            }
            params!!
        } ?: mutableMapOf()
    }
}
