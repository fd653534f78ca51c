// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks.bg

object BaseService {
    /** Service states; their ordinals are what IShadowsocksService.state reports. */
    enum class State(val canStop: Boolean = false) {
        Idle, Connecting(true), Connected(true), Stopping, Stopped, Failed
    }
}
