// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks.aidl

import android.content.Context
import android.os.Handler
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService

/** The bound service as the app sees it. */
interface IShadowsocksService {
    /** The ordinal of the current BaseService.State. */
    val state: Int
}

class TrafficStats

/** A binding to the core's service: state changes reach [Callback] on the main looper. */
class ShadowsocksConnection(handler: Handler, listenForDeath: Boolean) {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats) {}
        fun trafficPersisted(profileId: Long) {}
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
        fun onBinderDied() {}
    }

    internal var callback: Callback? = null
        private set

    private val service = object : IShadowsocksService {
        override val state: Int get() = Core.state.ordinal
    }

    fun connect(context: Context, callback: Callback) {
        if (this.callback != null) return
        this.callback = callback
        Core.connections += this
        Core.post { if (this.callback === callback) callback.onServiceConnected(service) }
    }

    fun disconnect(context: Context) {
        Core.connections -= this
        callback = null
    }
}
