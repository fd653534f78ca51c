/*
 * Coordinates one connect attempt in which a full-screen connect ad and a proxy lookup run side by
 * side. Ad callbacks feed updateAdState and proxy outcomes feed onProxyResult. Each of these reads
 * the other's field, adState or resultState, to decide whether to finish, post the ad for showing,
 * or wait. finishAdFlow is guarded by cancelled, so the host gets at most one success or failure
 * call per controller. Showing the ad is posted to the main thread through ShowAdTask.
 */
package app.vpn.connect

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ads.fullscreen.AdManager
import app.ads.callback.AdCallback
import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import java.util.Timer

class AdConnectController(val host: ConnectHost) : ConnectConfig {
    val connectAdListener: AdCallback = object : AdCallback {
        override fun show() {}
        override fun getTrackingId(): AdManager.AdShowType = AdManager.AdShowType.CONNECT_AD
        override fun onDismissed() {
            updateAdState(ADState.AD_IS_CLOSED)
            AdManager.setForeground(false)
        }

        override fun onFailed(state: AdCallback.LoadError) {
            // Drops whatever is still scheduled on timeoutTimer once the load has an outcome; a
            // cancelled java.util.Timer accepts no new tasks.
            timeoutTimer.cancel()
            // A Limit error becomes AD_IS_LIMITED and any other error becomes AD_IS_LOAD_FAILED.
            // Either one finishes the flow only if a proxy result is already in.
            if (state == AdCallback.LoadError.Limit) {
                updateAdState(ADState.AD_IS_LIMITED)
            } else {
                updateAdState(ADState.AD_IS_LOAD_FAILED)
            }
        }

        override fun onLoaded() {
            timeoutTimer.cancel()
            // The ad arrived after it was cancelled, so it is not shown. The flow finishes here
            // only if the proxy result is already in and it has not finished yet.
            if (adState == ADState.AD_IS_CANCEL) {
                if (resultState != 3) finishAdFlow()
                return
            }
            updateAdState(ADState.AD_IS_PREPARED)
            // Without a proxy result the show is deferred: onProxyResult posts ShowAdTask when the
            // result arrives, provided adState is still prepared.
            if (resultState != 3) mainHandler.post(ShowAdTask(this@AdConnectController))
        }

        override fun onClicked() {}
    }

    var timeoutTimer: Timer = Timer()
    var adState: Int = ADState.AD_IS_LOADING
    var pendingAd: AdWrapper? = null

    // 3 means no proxy result yet
    var resultState: Int = 3
    /**
     * Base time for the elapsed-seconds events; finishAdFlow resets it to 0.
     */
    var startTime: Long = 0L
    var loadTimer: Timer = Timer()
    /**
     * Set by the first finishAdFlow. It blocks later finishes and makes ShowAdTask treat the ad as
     * limited.
     */
    var cancelled: Boolean = false
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    var lastUpdateTime: Long = 0L
    /**
     * When false, ShowAdTask keeps the popped ad in pendingAd instead of showing it.
     */
    var showImmediately: Boolean = true
    val homeAdListener: AdCallback = object : AdCallback {
        override fun getTrackingId(): AdManager.AdShowType = AdManager.AdShowType.HOME_PAGE_AD

        override fun onFailed(state: AdCallback.LoadError) {
            host.onHomeAdFailed(state)
        }

        override fun onLoaded() {
            host.onAdLoaded()
        }

        override fun onClicked() {}
        override fun onDismissed() {}
        override fun show() {}
    }

    fun logEvent(key: String, value: String) {
        val bundle = Bundle()
        bundle.putString("times", value)
        CommonUtils.LogInfoToFireBase(key, bundle)
    }

    /**
     * Stores the new ad state and logs elapsed seconds for prepared and shown ads. Loading,
     * prepared and shown never finish here, while closed always does. Failed, cancelled and
     * limited finish only once resultState is not 3. Example: the ad fails while resultState is 3,
     * so nothing finishes until onProxyResult(1) sees AD_IS_LOAD_FAILED and finishes with success.
     */
    fun updateAdState(state: Int) {
        if (state == ADState.AD_IS_PREPARED) {
            logEvent(
                StaticInfo.FireBaseKeys.START_TO_ADPREPARED,
                CommonUtils.timeMillToSecond(System.currentTimeMillis() - this.startTime)
                    .toString()
            )
        } else if (state == ADState.AD_IS_SHOW) {
            logEvent(
                StaticInfo.FireBaseKeys.START_TO_ADSHOW,
                CommonUtils.timeMillToSecond(System.currentTimeMillis() - this.startTime)
                    .toString()
            )
            CommonUtils.LogInfo2FireBaseWithIp(LogKeys.ad_show_connecting)
        }
        this.adState = state
        if (state == ADState.AD_IS_LOADING) {
            return
        }
        if (((this.adState == ADState.AD_IS_LOAD_FAILED || this.adState == ADState.AD_IS_CANCEL) || this.adState == ADState.AD_IS_LIMITED) && this.resultState != 3) {
            finishAdFlow()
        } else if (this.adState == ADState.AD_IS_CLOSED) {
            finishAdFlow()
        }
    }

    /**
     * Only resultState 1 counts as success. 2 (timeout), 4 (load error) and 3 all report failure.
     * Only success clears the cached connect ad. A late ad outcome after the flow has finished
     * (cancelled) does not finish it again.
     */
    fun finishAdFlow() {
        if (this.cancelled) return
        this.startTime = 0L
        this.cancelled = true
        if (this.resultState != 1) {
            host.onConnectFailed()
            return
        } else {
            host.onConnectSucceeded()
            AdManager.clearAd(AdManager.AdShowType.CONNECT_AD)
        }
    }

    /**
     * Records the proxy outcome, and a 3 is stored with no further action. Otherwise a failed,
     * limited or cancelled ad finishes the flow at once, and a prepared ad is posted for showing.
     * A loading or showing ad leaves the finish to a later ad callback.
     */
    fun onProxyResult(state: Int) {
        this.resultState = state
        if (state == 3) {
            return
        }
        logEvent(
            StaticInfo.FireBaseKeys.START_TO_RESULT,
            CommonUtils.timeMillToSecond(System.currentTimeMillis() - this.startTime)
                .toString()
        )
        if (this.adState == ADState.AD_IS_LOAD_FAILED || this.adState == ADState.AD_IS_LIMITED) {
            finishAdFlow()
        } else if (this.adState == ADState.AD_IS_CANCEL) {
            finishAdFlow()
        } else if (this.adState == ADState.AD_IS_PREPARED && this.resultState != 3) {
            mainHandler.post(ShowAdTask(this))
        }
    }
}
