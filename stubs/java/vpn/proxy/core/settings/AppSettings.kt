// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package vpn.proxy.core.settings

import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.PublicStore

object AppSettings {
    /** The stand-in keeps nothing in device-protected storage. */
    val isDirectBoot: Boolean get() = false
    /** The stand-in has no policy to prompt for. */
    val needsPrompt: Boolean get() = false
    /** The core's settings: the public data store. */
    val prefs: PublicStore get() = DataStore.publicStore
}
