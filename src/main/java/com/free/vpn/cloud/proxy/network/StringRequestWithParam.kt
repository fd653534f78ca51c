package com.free.vpn.cloud.proxy.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.free.vpn.cloud.proxy.utils.EncryptManager

class StringRequestWithParam(method: Int, url: String, private var params: MutableMap<String, String>?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?, var encryptAble: Boolean = true) : StringRequest(method, url, listener, errorListener) {
    /**
     * When encryptAble, a copy of the stored map with each value encrypted is returned, so the
     * stored (caller's) map keeps its values and a rebuilt body is encrypted once; null params
     * give an empty map.
     */
    override fun getParams(): MutableMap<String, String> {

        params?.toMutableMap()?.let {
            if (encryptAble) {
                for ((key, value) in it) {
                    it[key] = EncryptManager.encrypt(value)
                }
            }

            return it
        }
        return mutableMapOf<String, String>()
    }
}
