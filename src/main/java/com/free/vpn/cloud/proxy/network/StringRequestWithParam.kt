package com.free.vpn.cloud.proxy.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.free.vpn.cloud.proxy.utils.EncryptManager

class StringRequestWithParam(method: Int, url: String, private var params: MutableMap<String, String>?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?, var encryptAble: Boolean = true) : StringRequest(method, url, listener, errorListener) {
    /**
     * When encryptAble, each value in the stored map is overwritten with its encrypted form before
     * being returned; null params give an empty map.
     */
    override fun getParams(): MutableMap<String, String> {

        params?.let {
            if (encryptAble) {
                for ((key, value) in it) {
                    params!![key] = EncryptManager.encrypt(value)
                }
            }

            return params!!
        }
        return mutableMapOf<String, String>()
    }
}
