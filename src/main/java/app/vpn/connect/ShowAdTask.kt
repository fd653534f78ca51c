package app.vpn.connect

import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.utils.CommonUtils

internal class ShowAdTask(private val controller: AdConnectController) : Runnable {
    override fun run() {
        // The ad is treated as limited if the flow is closed, if timeIsInSpan reports a change
        // within 2000 ms, if AdManager refuses a connect ad, or if no proxy result exists yet.
        // Limited finishes the flow only when a result is in.
        if (controller.cancelled ||
            CommonUtils.timeIsInSpan(AdManager.lastChangeTime, 2000) ||
            !AdManager.canShowAd(AdManager.AdShowType.CONNECT_AD) ||
            controller.resultState == 3
        ) {
            controller.updateAdState(ADState.AD_IS_LIMITED)
        } else {
            val ad = AdManager.popAd(AdManager.AdShowType.CONNECT_AD)
            if (ad == null) {
                controller.updateAdState(ADState.AD_IS_LOAD_FAILED)
                return
            }
            // If showImmediately is false, the ad is only stored in pendingAd and adState stays
            // prepared.
            if (controller.showImmediately) {
                val showSuccess = ad.adObject!!.show(
                    controller.host.getActivity(),
                    -1,
                    controller.connectAdListener
                )
                // A failed show counts as limited and finishes the flow. A successful one waits
                // for onDismissed to close it.
                controller.updateAdState(
                    if (showSuccess) ADState.AD_IS_SHOW else ADState.AD_IS_LIMITED
                )
            } else {
                controller.pendingAd = ad.adObject
            }
        }
        // Runs on every path except a missing ad, which returns early.
        AdManager.clearAd(AdManager.AdShowType.CONNECT_AD)
    }
}
