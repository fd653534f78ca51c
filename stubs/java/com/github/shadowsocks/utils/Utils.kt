// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks.utils

import android.util.Log

/** Logs an error the core caught. */
fun printLog(t: Throwable) {
    Log.w("VpnCore", t)
}

object DirectBoot {
    /** Would move the core's data to device-protected storage; the stand-in has none to move. */
    fun a() {}
}
