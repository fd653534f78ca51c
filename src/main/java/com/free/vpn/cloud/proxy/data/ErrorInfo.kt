/*
 * An error code with tip strings; tips default to one empty string.
 */
package com.free.vpn.cloud.proxy.data

data class ErrorInfo(
    val code:Int = 0,
    val tips:Array<String> = arrayOf("")
)
