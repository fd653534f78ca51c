/*
 * Ad listeners forward load, failure, show, dismiss and click events through this contract.
 */
package app.ads.callback

import app.ads.fullscreen.AdManager

interface AdCallback {
    fun getTrackingId(): AdManager.AdShowType
    fun onLoaded()
    fun onFailed(error: LoadError)
    fun show()
    fun onDismissed()
    fun onClicked()

    enum class LoadError {
        Timeout, Failed, Limit
    }
}
