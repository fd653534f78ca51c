/*
 * Runs the main VPN screen. It binds to the Shadowsocks background service through
 * ShadowsocksConnection, shows the service state on a button and two Lottie animations, and starts
 * or stops the tunnel. A connect tap goes through onConnectClicked, the system VPN consent step
 * and the request-code-1 branch of onActivityResult, which requests the proxy config and starts
 * the connect ad with timers held by AdConnectController. State reports from the service go to
 * updateState, which skips repeats and keeps actionReady, the companion currentState and the
 * clickable controls in step. The nested listeners turn animation progress into percentage text
 * and finish a disconnect once its animation ends.
 */
package com.free.vpn.cloud.proxy.main

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.backup.BackupManager
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceDataStore

import com.airbnb.lottie.LottieAnimationView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.SettingActivity
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.ad.fragments.ADFragment
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.location.LocationActivity
import com.free.vpn.cloud.proxy.service.BeatService
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.NetworkUtils
import com.free.vpn.cloud.proxy.widget.CircleImageView
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener

import app.ads.fullscreen.AdManager
import app.ads.callback.AdCallback
import app.data.loader.AlertingCallback
import app.data.loader.DataCallback
import app.location.ui.Location
import app.proxy.request.RequestManager
import app.vpn.connect.AdCancelTask
import app.vpn.connect.AdConnectController
import app.vpn.connect.CategoryLoadCallback
import app.vpn.connect.ConnectConfig
import app.vpn.connect.ConnectHost
import app.vpn.connect.DisconnectAdListener
import app.vpn.connect.LoadTimeoutTask
import app.vpn.connect.ProxyListLoadCallback

import java.util.Locale
import java.util.Timer
import java.util.UUID
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity(), ShadowsocksConnection.Callback,
    OnPreferenceDataStoreChangeListener, ConnectHost {
    /**
     * Shared across instances; in this file currentState is written only by updateState, so other
     * code can read the last state without holding the activity.
     */
    companion object {
        var currentState = BaseService.State.Idle

        // Toggles the connection; asks for the VPN permission before connecting.
        fun onConnectClicked(activity: MainActivity) {
            // actionReady works as a latch against double taps. The disconnect branch frees it at
            // once, but the connect branch leaves it false until updateState reaches Connected,
            // Stopped, Failed or an idle state, or until onActivityResult bails out on denied
            // permission or no network.
            if (activity.actionReady) {
                activity.actionReady = false
                if (BaseService.State.Connected == activity.state) {
                    activity.stopConnectionWithAd()
                    activity.actionReady = true
                } else {
                    // Stops any service that still reports canStop and refreshes the country label
                    // before a new attempt.
                    activity.disconnectVpn()
                    // prepare returns null when consent was already given, so onActivityResult is
                    // called directly with RESULT_OK and both cases share the request-code-1
                    // branch.
                    val intent = VpnService.prepare(activity)
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1)
                    } else {
                        activity.onActivityResult(1, Activity.RESULT_OK, null)
                    }
                }
            }
        }
    }

    /**
     * Percentages from 0 to 100 written by LottieProgressListener from the two animations.
     */
    var normalProgress: Int = 0
    var disconnectProgress: Int = 0
    var adFragment: ADFragment? = null
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity;
     * onDestroy clears its queue.
     */
    private val handler: Handler = Handler()
    /**
     * Bound in onCreate, unbound in onDestroy, and rebound after binder death or a serviceMode
     * change.
     */
    private var connection = ShadowsocksConnection(handler, true)
    /**
     * Local copy compared by updateState to drop repeated reports; starting at Idle means a first
     * Idle report changes nothing.
     */
    private var state = BaseService.State.Idle
    private var actionReady = true
    /**
     * Receives this activity as its ConnectHost and owns the ad state, timers and timing fields
     * used by the connect flow.
     */
    private val adManager = AdConnectController(this)
    /**
     * Handed to LocationActivity through a static field when the picker opens.
     */
    var locations = ArrayList<Location>()
    /**
     * Its code feeds both the country query parameter and the d_ctr suffix of the config request,
     * unless isDefault is set.
     */
    var selectedProxy: Location = Location("", "", true, true)

    override fun getActivity(): Activity {
        return this
    }

    /**
     * The service reports its state as an index into BaseService.State; a DeadObjectException
     * means the binder died, and that is treated as Idle.
     */
    override fun onServiceConnected(service: IShadowsocksService) {
        val state = try {
            BaseService.State.values()[service.state]
        } catch (_: DeadObjectException) {
            BaseService.State.Idle
        }
        updateState(state)
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        updateState(state)
    }

    /**
     * Only at this point is the tunnel service started through Core.
     */
    override fun onConnectSucceeded() {
        Core.startService()
    }

    /**
     * Rebinding replaces the dead binder so state callbacks keep arriving.
     */
    override fun onBinderDied() {
        connection.disconnect(this@MainActivity)
        connection.connect(this@MainActivity, this@MainActivity)
    }

    /**
     * Shows the placeholder and drops the ad fragment; commitAllowingStateLoss keeps a late
     * callback from throwing once instance state has been saved.
     */
    override fun onHomeAdFailed(error: AdCallback.LoadError) {
        (findViewById<ImageView>(R.id.placeHolder)).visibility = View.VISIBLE
        (findViewById<FrameLayout>(R.id.homeAdFrame)).visibility = View.INVISIBLE
        adFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()

            adFragment = null
        }

    }

    /**
     * Both early returns leave the function, so clearAd below runs only when an ad and its object
     * were found or when prepareShow refused.
     */
    override fun onAdLoaded() {
        if (AdManager.prepareShow(AdManager.AdShowType.HOME_PAGE_AD)) {
            val ad = AdManager.popAd(AdManager.AdShowType.HOME_PAGE_AD) ?: return
            val adObject = ad.adObject ?: return
            (findViewById<ImageView>(R.id.placeHolder)).visibility = View.GONE;
            adFragment = ADFragment()
            // The ad object is given the home listener and set on the fragment before the fragment
            // is added to the frame.
            adObject.load(adManager.homeAdListener)
            adFragment!!.adWrapper = adObject
            supportFragmentManager.beginTransaction().add(R.id.homeAdFrame, adFragment!!)
                .commitAllowingStateLoss()
            CommonUtils.LogInfo2FireBaseWithIp(LogKeys.ad_show_homepage)
        } else {
            (findViewById<ImageView>(R.id.placeHolder)).visibility = View.VISIBLE;
        }
        AdManager.clearAd(AdManager.AdShowType.HOME_PAGE_AD)
    }

    override fun getSelectedLocation(): Location {
        return selectedProxy
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {

    }

    override fun trafficPersisted(profileId: Long) {

    }

    /**
     * A serviceMode change needs a fresh binding; posting runs it after the current callback has
     * returned.
     */
    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            "serviceMode" -> {
                handler.post {
                    connection.disconnect(this)
                    connection.connect(this, this)
                }
            }
        }
    }

    /**
     * Failure may be reported off the main thread, so the view update is moved to the UI thread.
     */
    override fun onConnectFailed() {
        runOnUiThread {
            setStateWithDefaults(BaseService.State.Failed)
        }
    }

    override fun onServiceDisconnected() {
        updateState(BaseService.State.Idle)
    }

    /**
     * profileName and animate are accepted, but only the state is passed on.
     */
    fun setStateWithDefaults(
        state: BaseService.State,
        profileName: String? = null,
        animate: Boolean = false
    ) {
        updateState(state)
    }

    /**
     * Only a true argument acts, by disconnecting; false does nothing here.
     */
    override fun setProgressVisible(showAd: Boolean) {
        if (showAd) {
            disconnectVpn()
        }
    }

    /**
     * Request codes: 100 ends the ad flow, DisconnectRequestCode disconnects after the disconnect
     * ad, 500 is the location picker and 1 is the VPN consent result.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100) {
            adManager.finishAdFlow()
        } else if (requestCode == IConnectActivity.DisconnectRequestCode) {
            disconnectVpn()
        } else if (requestCode == 500) {
            // Result 501 from the picker stops the current connection before the new choice is
            // applied.
            if (resultCode == 501) {
                stopConnectionWithAd()
            }
            val location = data?.getSerializableExtra("ResultInfoKey");
            if (location != null) {
                // A choice is applied only when its code differs from the current one. A code of
                // "-1" puts a new random UUID into the country parameter instead of a code.
                if (selectedProxy.code != (location as Location).code) {
                    selectedProxy = location
                    updateCountryDisplay(location.name)
                    if (selectedProxy.code != "-1") {
                        RequestManager.instance?.queryParams?.country = selectedProxy.code
                    } else {
                        RequestManager.instance?.queryParams?.country =
                            UUID.randomUUID().toString()
                    }
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // With no network, taps are re-enabled and the method returns before Connecting is
                // shown, so nothing is requested.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.cloud_connect_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    showInfoHint()
                    actionReady = true
                    return
                }
                updateState(BaseService.State.Connecting)
                // Start the connect flow: request the proxy config and load the connect ad
                CommonUtils.LogInfo2FireBaseWithIp(LogKeys.function_connect)
                // Each attempt resets the timing fields. It gets new Timer objects, because a
                // cancelled java.util.Timer throws when it is scheduled again. With timeoutSeconds
                // of 10, LoadTimeoutTask fires after 10000 ms.
                adManager.startTime = System.currentTimeMillis()
                adManager.cancelled = false
                adManager.onProxyResult(3)
                adManager.updateAdState(ADState.AD_IS_LOADING)
                adManager.loadTimer = Timer()
                adManager.timeoutTimer = Timer()
                adManager.loadTimer.schedule(LoadTimeoutTask(adManager), ConnectConfig.timeoutSeconds * 1000L)
                // d_ctr stays empty for the default location and otherwise carries its code; the
                // reply goes to ProxyListLoadCallback wrapped in AlertingCallback.
                RequestManager.instance?.requestDefault(
                    url = StaticInfo.URLInfo.getProxyConfigInfos,
                    urlSupplementInfo = "&mode=SS&d_ctr=" + (if (adManager.host.getSelectedLocation().isDefault) "" else adManager.host.getSelectedLocation().code),
                    retryTimeout = ConnectConfig.timeoutSeconds,
                    listener = AlertingCallback(ProxyListLoadCallback(adManager))
                )
                // startTime is stamped again if it reads 0 after requestDefault returns, so
                // the AdCancelTask window below always has a start time.
                if (adManager.startTime == 0L) {
                    adManager.startTime = System.currentTimeMillis()
                }
                // AdCancelTask runs connectSeconds after this point, for example 8 s gives 8000
                // ms, while the config request and the connect ad both run.
                adManager.timeoutTimer.schedule(AdCancelTask(adManager), ConnectConfig.connectSeconds * 1000L)
                AdManager.showAd(AdManager.AdShowType.CONNECT_AD, adManager.connectAdListener)
            } else {
                // On denied consent the latch is freed so the user can tap again.
                actionReady = true
                Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_LONG).show()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Marks the app alive, checks for upgrades, requests the service list, binds to the service
     * and then wires every control. The connect animation speed is 3 divided by connectSeconds, so
     * 10 seconds gives a speed of 0.3.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StaticInfo.Data.isAlive = true
        AlertManager.checkUpgrade(UpgradeCheckCallback())
        RequestManager.instance?.requestDefault(
            url = StaticInfo.URLInfo.getServices,
            listener = AlertingCallback(CategoryLoadCallback(this))
        )
        connection.connect(this, this)
        DataStore.publicStore.registerChangeListener(this)
        findViewById<Button>(R.id.connectStateBtn).setOnClickListener(
            ClickHandler(ClickHandler.CONNECT_IMAGE, this))
        findViewById<LottieAnimationView>(R.id.connectNormalImage)
            .setOnClickListener(ClickHandler(ClickHandler.CONNECT_LOTTIE, this))
        findViewById<LottieAnimationView>(R.id.connectNormalImage).addAnimatorUpdateListener(
            LottieProgressListener(ClickHandler.NORMAL_PROGRESS, this))
        findViewById<LottieAnimationView>(R.id.disconnectLottieView).addAnimatorUpdateListener(
            LottieProgressListener(ClickHandler.DISCONNECT_PROGRESS, this))
        findViewById<LottieAnimationView>(R.id.connectNormalImage).setSpeed(3.0f / ConnectConfig.connectSeconds)
        findViewById<ImageView>(R.id.setting).setOnClickListener(
            ClickHandler(ClickHandler.SETTING_IMAGE, this))
        findViewById<CircleImageView>(R.id.countryFlagImage).setOnClickListener(
            ClickHandler(ClickHandler.COUNTRY_FLAG, this))
        findViewById<ImageView>(R.id.jumpToChoiceCountry).setOnClickListener(
            ClickHandler(ClickHandler.CHOOSE_IMAGE, this))
        findViewById<TextView>(R.id.countryName).setOnClickListener(
            ClickHandler(ClickHandler.COUNTRY_NAME, this))

        updateCountryDisplay(selectedProxy.name)
    }

    /**
     * Clearing the handler queue stops a posted rebind from running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        BackupManager(this).dataChanged()
        handler.removeCallbacksAndMessages(null)
        StaticInfo.Data.isAlive = false
    }

    /**
     * Back sends the user to the home screen instead of finishing this activity, so the binding
     * and its state remain.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val i = Intent(Intent.ACTION_MAIN)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            i.addCategory(Intent.CATEGORY_HOME)
            startActivity(i)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While paused, ads are not shown at once; onResume shows one that arrived meanwhile.
     */
    override fun onPause() {
        super.onPause()
        adManager.showImmediately = false
        StaticInfo.Data.mainActivityIsFront = false
    }

    override fun onResume() {
        super.onResume()
        StaticInfo.Data.mainActivityIsFront = true
        adManager.showImmediately = true
        // A pending ad is shown on return; its show result picks AD_IS_SHOW or AD_IS_LIMITED, and
        // the slot is then cleared.
        adManager.pendingAd?.let { ad ->
            val state = if (ad.show(
                    this,
                    -1, adManager.connectAdListener
                )
            ) ADState.AD_IS_SHOW else ADState.AD_IS_LIMITED
            adManager.updateAdState(state)
            adManager.pendingAd = null
        }
        // The home ad reloads only when the last load is outside a 300000 ms window: 4 minutes ago
        // skips it, 6 minutes ago reloads it.
        if (!CommonUtils.timeIsInSpan(adManager.lastUpdateTime, 5 * 60 * 1000L)) {
            adManager.lastUpdateTime = System.currentTimeMillis()
            AdManager.showAd(AdManager.AdShowType.HOME_PAGE_AD, adManager.homeAdListener)
        }
    }

    override fun onStart() {
        super.onStart()
        CommonUtils.LogInfo2FireBaseWithIp(LogKeys.function_mainpage)
    }

    /**
     * The early return drops repeated states, so UI work and service start or stop run once per
     * change. Location controls are disabled only while Connecting.
     */
    private fun updateState(state: BaseService.State) {
        if (this.state == state) {
            return
        }
        this.state = state
        currentState = state
        findViewById<ImageView>(R.id.setting).isClickable =
            (state != BaseService.State.Connecting)
        findViewById<CircleImageView>(R.id.countryFlagImage).isClickable =
            (state != BaseService.State.Connecting)
        findViewById<ImageView>(R.id.jumpToChoiceCountry).isClickable =
            (state != BaseService.State.Connecting)
        findViewById<TextView>(R.id.countryName).isClickable =
            (state != BaseService.State.Connecting)

        when (state) {
            BaseService.State.Idle -> showDisconnectedState()
            BaseService.State.Connecting -> {
                actionReady = false
                // Skips a restart while the animation is playing, so its progress is not reset.
                if (!findViewById<LottieAnimationView>(R.id.connectNormalImage).isAnimating) {
                    findViewById<LottieAnimationView>(R.id.connectNormalImage).playAnimation()
                }
                findViewById<Button>(R.id.connectStateBtn).text =
                    this.resources.getText(R.string.cloud_connecting)
            }
            BaseService.State.Connected -> {
                actionReady = true
                findViewById<Button>(R.id.connectStateBtn).text =
                    this.resources.getText(R.string.cloud_connected)
                findViewById<LottieAnimationView>(R.id.connectNormalImage)
                    .pauseAnimation()
                findViewById<LottieAnimationView>(R.id.connectNormalImage).progress = 1.0F
                // BeatService runs from Connected until Stopped or onDestroy's unbinding.
                val service = Intent(this, BeatService::class.java)
                startService(service)
                if (StaticInfo.Data.proxyInfo != null) {
                    updateCountryDisplay(StaticInfo.Data.proxyInfo!!.countryName)
                }
            }
            BaseService.State.Stopped -> {
                actionReady = true
                stopService(Intent(this, BeatService::class.java))
            }
            // Failure resets the animation to zero and stops the Core service so the next tap
            // starts clean.
            BaseService.State.Failed->{
                showInfoHint()
                actionReady = true
                findViewById<Button>(R.id.connectStateBtn).text =
                    this.resources.getText(R.string.cloud_click_to_click)
                findViewById<LottieAnimationView>(R.id.connectNormalImage).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.connectNormalImage).progress = 0.0f
                Core.stopService()
            }
            else -> showDisconnectedState()
        }
    }

    /**
     * Frees the latch and rewinds the connect animation to its start.
     */
    private fun showDisconnectedState() {
        actionReady = true
        findViewById<LottieAnimationView>(R.id.connectNormalImage).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.connectNormalImage).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.connectNormalImage).progress = 0.0F
        findViewById<Button>(R.id.connectStateBtn).text =
            this.resources.getText(R.string.cloud_click_to_click)
    }

    /**
     * A disconnect ad is tried only when prepareShow agrees and the activity is in front. The
     * tunnel is stopped either by the ad result with DisconnectRequestCode or by disconnectVpn
     * once the disconnect animation reaches 99%.
     */
    private fun stopConnectionWithAd() {
        if (AdManager.prepareShow(AdManager.AdShowType.CONNECT_AD) && adManager.showImmediately) {
            val ad = AdManager.popAd(AdManager.AdShowType.DISCONNECT_AD)
            if (ad != null) {
                if (!ad.adObject!!.show(
                        this,
                        IConnectActivity.DisconnectRequestCode,
                        DisconnectAdListener(adManager)
                    )
                ) {
                    setProgressVisible(false)
                }
            } else {
                setProgressVisible(false)
            }
        } else {
            setProgressVisible(false)
        }
        // Swaps to the disconnect animation from zero; its progress listener drives the rest.
        findViewById<LottieAnimationView>(R.id.connectNormalImage).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.disconnectLottieView).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.disconnectLottieView).progress = 0.0F
        findViewById<LottieAnimationView>(R.id.disconnectLottieView).playAnimation()
    }

    /**
     * Fades the hint from alpha 1 to 0 over 2000 ms; the view stays VISIBLE but transparent.
     */
    private fun showInfoHint() {
        findViewById<TextView>(R.id.infoHint).visibility = View.VISIBLE
        val disAppear: ObjectAnimator = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.infoHint), "alpha",
            *floatArrayOf(1F, 0F))
        disAppear.setDuration(2000).start()
    }

    private fun disconnectVpn() {
        // canStop keeps stopService from being called in states where the service cannot stop.
        if (state.canStop) {
            Core.stopService()
        }
        updateCountryDisplay(selectedProxy.name)
    }

    /**
     * The flag drawable name is the country name with spaces removed and lowercased, so "New
     * Zealand" looks up mipmap "newzealand". An identifier of 0 means no such drawable, which
     * gives the unknown-country icon and text. "Auto Select" uses the smart icon and leaves
     * visibility unchanged.
     */
    fun updateCountryDisplay(countryName:String) {
        if (countryName == "") {
            findViewById<CircleImageView>(R.id.countryFlagImage).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.countryName).visibility = View.INVISIBLE
        } else {
            if (countryName == "Auto Select") {
                findViewById<CircleImageView>(R.id.countryFlagImage).setImageResource(R.mipmap.smart_icon)
                findViewById<TextView>(R.id.countryName).text = countryName
            } else {
                findViewById<CircleImageView>(R.id.countryFlagImage).visibility = View.VISIBLE
                findViewById<TextView>(R.id.countryName).visibility = View.VISIBLE
                val strCountryImageName =
                    countryName.replace(" ", "")
                        .lowercase(Locale.getDefault())//remove all blank and lowercase
                val identifier = this.resources.getIdentifier(
                    strCountryImageName,
                    "mipmap",
                    this.packageName
                )
                if (identifier != 0) {
                    findViewById<CircleImageView>(R.id.countryFlagImage).setImageResource(identifier)
                    findViewById<TextView>(R.id.countryName).text = countryName
                } else {
                    findViewById<CircleImageView>(R.id.countryFlagImage).setImageResource(R.mipmap.unknow_country)
                    findViewById<TextView>(R.id.countryName).text =
                        this.resources.getString(R.string.cloud_unknow_country)
                }
            }

        }
    }

    /**
     * The announcement is fetched after the upgrade check fails, when no upgrade alert is shown,
     * or when the upgrade alert closes, so it never overlaps that alert.
     */
    class UpgradeCheckCallback : DataCallback {
        override fun loadError(err: DataCallback.DataError) {
            AlertManager.getAnnouncementInfo()
        }

        override fun loadSuccess(obj: String) {
            if (AlertManager.showUpgrade(false, UpgradeAlertCallback())) {
                return
            } else {
                AlertManager.getAnnouncementInfo()
            }
        }

        class UpgradeAlertCallback : AlertManager.IAlertCallBack {
            override fun alertShow() {

            }

            override fun alertClose() {
                AlertManager.getAnnouncementInfo()
            }
        }
    }

    /**
     * type selects the animation to track, using NORMAL_PROGRESS or DISCONNECT_PROGRESS.
     */
    class LottieProgressListener(val type: Int,val mainAct: MainActivity): ValueAnimator.AnimatorUpdateListener {
        /**
         * The connect animation is paused at 60% and holds there until Connected sets progress to
         * 1. Progress 0.456 rounds to 46 and shows "46%"; 0 shows the disconnected image, and 99
         * or more shows the connected image instead of text.
         */
        override fun onAnimationUpdate(animator: ValueAnimator) {
            when(type) {
                ClickHandler.NORMAL_PROGRESS -> {
                    if (mainAct.findViewById<LottieAnimationView>(R.id.connectNormalImage).progress >= 0.6) {
                        mainAct.findViewById<LottieAnimationView>(R.id.connectNormalImage).pauseAnimation()
                    }
                    mainAct.normalProgress = (mainAct.findViewById<LottieAnimationView>(R.id.connectNormalImage).progress * 100).roundToInt()
                    if (mainAct.normalProgress == 0) {
                        mainAct.findViewById<ImageView>(R.id.disconnectStateImg).visibility = View.VISIBLE
                        mainAct.findViewById<ImageView>(R.id.connectedStateImg).visibility = View.GONE
                        mainAct.findViewById<TextView>(R.id.lottieProcess).visibility = View.GONE
                    } else {
                        mainAct.findViewById<ImageView>(R.id.disconnectStateImg).visibility = View.GONE
                        if (mainAct.normalProgress >= 99) {
                            mainAct.findViewById<TextView>(R.id.lottieProcess).visibility = View.GONE
                            mainAct.findViewById<ImageView>(R.id.connectedStateImg).visibility = View.VISIBLE
                        } else {
                            mainAct.findViewById<ImageView>(R.id.connectedStateImg).visibility = View.GONE
                            mainAct.findViewById<TextView>(R.id.lottieProcess).visibility = View.VISIBLE
                            mainAct.findViewById<TextView>(R.id.lottieProcess).text = mainAct.normalProgress.toString()+"%"
                        }
                    }
                }
                ClickHandler.DISCONNECT_PROGRESS -> {
                    // At 99% or more the UI is restored, every control is re-enabled and
                    // disconnectVpn stops the tunnel. At 0 nothing changes. In between the
                    // controls stay locked and the button reads disconnecting.
                    mainAct.disconnectProgress = (mainAct.findViewById<LottieAnimationView>(R.id.disconnectLottieView).progress * 100).roundToInt()
                    if (mainAct.disconnectProgress >= 99) {
                        mainAct.findViewById<Button>(R.id.connectStateBtn).text =
                            mainAct.resources.getString(R.string.cloud_click_to_click)
                        mainAct.findViewById<LottieAnimationView>(R.id.disconnectLottieView).visibility =
                            View.GONE
                        mainAct.findViewById<LottieAnimationView>(R.id.connectNormalImage).progress =
                            0.0F
                        mainAct.findViewById<LottieAnimationView>(R.id.connectNormalImage).visibility =
                            View.VISIBLE
                        mainAct.findViewById<ImageView>(R.id.setting).isClickable = true
                        mainAct.findViewById<CircleImageView>(R.id.countryFlagImage).isClickable = true
                        mainAct.findViewById<ImageView>(R.id.jumpToChoiceCountry).isClickable = true
                        mainAct.findViewById<TextView>(R.id.countryName).isClickable = true
                        mainAct.findViewById<Button>(R.id.connectStateBtn).isClickable = true
                        mainAct.disconnectVpn()
                    } else if (mainAct.disconnectProgress ==0) {
                    } else {
                        mainAct.findViewById<Button>(R.id.connectStateBtn).text =
                            mainAct.resources.getString(R.string.cloud_disconnecting)
                        mainAct.findViewById<ImageView>(R.id.connectedStateImg).visibility =
                            View.GONE
                        mainAct.findViewById<ImageView>(R.id.disconnectStateImg).visibility =
                            View.VISIBLE
                        mainAct.findViewById<Button>(R.id.connectStateBtn).isClickable = false
                        mainAct.findViewById<ImageView>(R.id.setting).isClickable = false
                        mainAct.findViewById<CircleImageView>(R.id.countryFlagImage).isClickable = false
                        mainAct.findViewById<ImageView>(R.id.jumpToChoiceCountry).isClickable = false
                        mainAct.findViewById<TextView>(R.id.countryName).isClickable = false
                    }
                }
            }
        }
    }

    /**
     * One listener type serves every control, with type picking the action. NORMAL_PROGRESS and
     * DISCONNECT_PROGRESS reuse the values 0 and 1, but only LottieProgressListener reads them.
     */
    class ClickHandler (val type:Int, val mainAct: MainActivity):View.OnClickListener{
        companion object{
            val CONNECT_IMAGE = 0
            val CONNECT_LOTTIE = 1
            val NORMAL_PROGRESS = 0
            val DISCONNECT_PROGRESS = 1
            val SETTING_IMAGE = 2
            val CHOOSE_IMAGE = 4
            val COUNTRY_FLAG = 3
            val COUNTRY_NAME = 5
        }
        override fun onClick(view: View) {
            when (type) {
                CONNECT_IMAGE -> {onConnectClicked(mainAct)}
                CONNECT_LOTTIE -> {onConnectClicked(mainAct)}
                SETTING_IMAGE -> {mainAct.startActivity(
                    Intent(mainAct, SettingActivity ::class.java))
                }
                COUNTRY_FLAG -> {mainAct.openLocationPicker()}
                CHOOSE_IMAGE -> {mainAct.openLocationPicker()}
                COUNTRY_NAME -> {mainAct.openLocationPicker()}
            }

        }

    }

    /**
     * The list is passed through a static field instead of the intent; request code 500 matches
     * the picker branch in onActivityResult.
     */
    private fun openLocationPicker() {
        LocationActivity.pendingLocations = locations
        val i = Intent(this, LocationActivity::class.java)
        startActivityForResult(i,500)
    }
}
