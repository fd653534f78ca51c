// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package vpn.proxy.core

import android.app.Activity
import kotlin.reflect.KClass

/** The core's configuration: the activity the core opens. */
class ProxyConfig(val mainActivity: KClass<out Activity>)
