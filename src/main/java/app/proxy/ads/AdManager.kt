/*
 * Drives a fullscreen loading ad on a start page and decides when the host may finish that page.
 * start() launches StartRunnable on a new thread, requests proxy config, IP and startup timing
 * when config isn't ready, arms a cancel timer and asks the fullscreen manager to load the ad;
 * adCallback and TimeoutTask then feed setAdState. A terminal ad state finishes the page only
 * after setCloseWhenReady(true), which finishes at once if the state is already terminal, so
 * whichever comes second calls finishStartPage. startState and waitTimer are shared with
 * ProxyConfigListener and WaitTask.
 */
package app.proxy.ads

import app.ads.callback.AdCallback
import app.ads.callback.AdCallback.LoadError
import app.ads.fullscreen.AdManager as FullscreenAdManager
import app.ads.fullscreen.AdManager.AdShowType
import app.data.loader.AlertingCallback
import app.proxy.request.RequestManager
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.ad.data.SavedAD
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import java.util.Timer

class AdManager(val host: AdHost) : AdController {
    private var closeWhenReady = false
    /**
     * Set to true right before each host.finishStartPage call and never cleared in this class.
     */
    var closeRequested = false
    private var started = false
    /**
     * Set by onPause and never cleared here, so after a pause a prepared ad is dropped as limited
     * instead of shown.
     */
    private var paused = false
    // 1: 配置已就绪, 2: 等待配置, 3: 配置请求失败, 4: 等待超时
    var startState: Int = if (StaticInfo.Data.isAlive) 1 else 2
    private var adState: Int = ADState.AD_IS_LOADING
    private val adCallback: AdCallback = object : AdCallback {
        override fun onLoaded() {
            // A result arriving after TimeoutTask set AD_IS_CANCEL is dropped, so a late ad is
            // never shown.
            if (adState == ADState.AD_IS_CANCEL) return
            // Stops the pending TimeoutTask so it cannot cancel an ad that has already loaded.
            timeoutTimer.cancel()
            setAdState(ADState.AD_IS_PREPARED)
        }

        override fun onFailed(state: LoadError) {
            if (adState == ADState.AD_IS_CANCEL) return
            timeoutTimer.cancel()
            setAdState(if (state == LoadError.Limit) ADState.AD_IS_LIMITED else ADState.AD_IS_LOAD_FAILED)
        }

        override fun show() {
            setAdState(ADState.AD_IS_SHOW)
        }

        override fun onClicked() {}

        override fun onDismissed() {
            setAdState(ADState.AD_IS_CLOSED)
            FullscreenAdManager.setForeground(false)
        }

        override fun getTrackingId(): AdShowType {
            return AdShowType.LOADING_AD
        }
    }
    var waitTimer = Timer()

    override fun stop() {
        setAdState(ADState.AD_IS_CLOSED)
    }

    fun setAdState(newState: Int) {
        // Repeating the current state returns here, so the show event is logged once per
        // transition.
        if (adState == newState) return
        if (newState == ADState.AD_IS_SHOW) CommonUtils.LogInfo2FireBaseWithIp(LogKeys.ad_show_loading)
        adState = newState
        // Loading and showing are in-progress states; every other state runs the show attempt or
        // the finish check below.
        if (!(adState == ADState.AD_IS_LOADING || adState == ADState.AD_IS_SHOW)) {
            if (adState == ADState.AD_IS_PREPARED) {
                // Example: a prepared ad while the main activity is in front, or while
                // timeIsInSpan reports lastChangeTime within 4000 ms, fails this test and becomes
                // AD_IS_LIMITED with the cached ad cleared.
                if (!StaticInfo.Data.mainActivityIsFront
                    && !CommonUtils.timeIsInSpan(
                        FullscreenAdManager.lastChangeTime,
                        4000L
                    )
                    && FullscreenAdManager.prepareShow(AdShowType.LOADING_AD)
                    && !paused
                ) {
                    val ad: SavedAD? = FullscreenAdManager.popAd(AdShowType.LOADING_AD)
                    if (ad?.adObject == null)
                        setAdState(ADState.AD_IS_LOAD_FAILED)
                    else if (ad!!.adObject!!.show(host.context, -1, adCallback))
                        setAdState(ADState.AD_IS_SHOW)
                    else {
                        setAdState(ADState.AD_IS_LIMITED)
                        FullscreenAdManager.clearAd(AdShowType.LOADING_AD)
                    }
                } else {
                    setAdState(ADState.AD_IS_LIMITED)
                    FullscreenAdManager.clearAd(AdShowType.LOADING_AD)
                }
            }
            // Without closeWhenReady nothing finishes here; setCloseWhenReady(true) later performs
            // the same check.
            if ((adState == ADState.AD_IS_CLOSED || adState == ADState.AD_IS_CANCEL || adState == ADState.AD_IS_LIMITED || adState == ADState.AD_IS_LOAD_FAILED)
                && closeWhenReady
            ) {
                closeRequested = true
                host.finishStartPage()
            }
        }
    }

    fun setCloseWhenReady(closeWhenReady: Boolean) {
        this.closeWhenReady = closeWhenReady
        if ((closeWhenReady
            && (adState == ADState.AD_IS_LOAD_FAILED
                    || adState == ADState.AD_IS_LIMITED
                    || adState == ADState.AD_IS_CANCEL
                    || adState == ADState.AD_IS_CLOSED))
        ) {
            closeRequested = true
            host.finishStartPage()
        }
    }

    override fun onPause() {
        paused = true
    }

    override fun start() {
        if (started) return
        started = true
        setCloseWhenReady(false)
        Thread(StartRunnable(this)).start()
        // Example: with loadingAdWait 8 and config now alive, WaitTask fires after 8000 ms;
        // otherwise after 10000 ms.
        if (startState != 1) {
            waitTimer = Timer()
            waitTimer.schedule(
                WaitTask(this),
                (if (StaticInfo.Data.isAlive) AdController.loadingAdWait else 10) * 1000L
            )
            RequestManager.instance?.requestDefault(
                url = StaticInfo.URLInfo.getProxyConfigInfo,
                urlSupplementInfo = "&rec=1",
                listener = AlertingCallback(ProxyConfigListener(this), false)
            )
            // requestType 1 is Volley's POST; the other two requests use the default 0, GET.
            RequestManager.instance?.requestDefault(
                requestType = 1,
                url = StaticInfo.URLInfo.getIp,
                listener = AlertingCallback(IpInfoListener())
            )
            RequestManager.instance?.requestChecked(
                url = StaticInfo.URLInfo.getOperatingInfo,
                listener = StartupConfigListener()
            )
        }
        // A cancelled java.util.Timer cannot schedule again, so each start needs a fresh one;
        // after startAdWait seconds TimeoutTask cancels the ad.
        timeoutTimer = Timer()
        timeoutTimer.schedule(TimeoutTask(this), AdController.startAdWait * 1000L)
        FullscreenAdManager.showAd(AdShowType.LOADING_AD, adCallback)
    }

    private var timeoutTimer = Timer()
    var retryCount = 2

    override fun close() {}
}
