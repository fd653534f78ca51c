/*
 * Ad lifecycle contract plus two mutable, shared wait times in seconds.
 */
package app.proxy.ads

interface AdController {
    fun start()

    fun stop()

    fun close()

    fun onPause()

    companion object Timeouts {
        var startAdWait = 8
        var loadingAdWait = 8
    }
}
