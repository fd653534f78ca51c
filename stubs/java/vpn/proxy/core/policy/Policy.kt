// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package vpn.proxy.core.policy

/** The stand-in has no policy text to accept, so it counts as accepted. */
object PolicyManager {
    val isAccepted: Boolean get() = true
}

/** Loads the policy text; the stand-in has none. */
suspend fun loadPolicy(): String = ""
