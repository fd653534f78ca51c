/*
 * Listener for the disconnect ad that acts only on dismissal: it clears the ad foreground flag and
 * shows the host's progress indicator. Load, failure and click events are ignored.
 */
package app.vpn.connect

import app.ads.fullscreen.AdManager
import app.ads.callback.AdCallback

internal class DisconnectAdListener(
    private val controller: AdConnectController
) : AdCallback {
    override fun getTrackingId(): AdManager.AdShowType {
        return AdManager.AdShowType.DISCONNECT_AD
    }

    override fun show() {}

    override fun onFailed(state: AdCallback.LoadError) {}

    override fun onLoaded() {}

    override fun onClicked() {}

    override fun onDismissed() {
        AdManager.setForeground(false)
        controller.host.setProgressVisible(true)
    }
}
