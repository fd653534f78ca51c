/*
 * Callback contract for loading IP info: progress, an error with codes, or a string result.
 */
package com.free.vpn.cloud.proxy.getIpInfo

interface IGetIpInfoCallBack {
    fun loading(process: Int)

    class ErrorMessage(val errorCode: Int, val infoCode: Int, val errorInfo: String)

    fun loadError(message: ErrorMessage)

    fun loadSuccess(obj: String)
}
