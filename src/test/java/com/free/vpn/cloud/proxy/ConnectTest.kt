package com.free.vpn.cloud.proxy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ads.callback.AdCallback
import app.location.ui.Location
import app.proxy.request.RequestManager
import app.vpn.connect.AdConnectController
import app.vpn.connect.ConnectConfig
import app.vpn.connect.ConnectHost
import app.vpn.connect.ConnectToRandomProxyAction
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity
import com.free.vpn.cloud.proxy.ad.data.ADState
import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.service.BeatService
import com.github.shadowsocks.bg.BaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.button() = findViewById<Button>(R.id.connectStateBtn)
    private fun MainActivity.says(id: Int) = button().text.toString() == getString(id)
    private fun MainActivity.hintShown() = findViewById<TextView>(R.id.infoHint).visibility == View.VISIBLE

    /** The next activity started with this request code (activities started meanwhile for others are passed over). */
    private fun started(main: MainActivity, code: Int) =
        generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.requestCode == code }

    /** Taps connect and answers the VPN permission request as the system dialog does. */
    private fun tapAndAnswer(main: MainActivity, result: Int = Activity.RESULT_OK) {
        main.button().performClick()
        shadowOf(main).receiveResult(started(main, 1)!!.intent, result, null)
    }

    /** Runs the looper until cond holds; a connect ad screen that opens meanwhile is closed (its result handed back). */
    private fun settle(main: MainActivity, cond: () -> Boolean) = waitUntil {
        started(main, NativeAdFullActivity.getMaxSkipTime())?.let { shadowOf(main).receiveResult(it.intent, Activity.RESULT_OK, null) }
        cond()
    }

    /** J3: tap -> Connecting -> proxy picked and connect ad shown -> ad closed -> Connected. */
    @Test
    fun tapConnectsAfterTheConnectAd() {
        val main = main()
        tapAndAnswer(main)
        assertTrue(main.says(R.string.cloud_connecting))
        var ad: android.content.Intent? = null
        assertTrue(waitUntil { ad = started(main, NativeAdFullActivity.getMaxSkipTime())?.intent; ad != null })
        assertEquals(NativeAdFullActivity::class.java.name, ad!!.component!!.className)
        assertTrue(main.says(R.string.cloud_connecting))
        shadowOf(main).receiveResult(ad, Activity.RESULT_OK, null)
        assertTrue(waitUntil { main.says(R.string.cloud_connected) })
        assertEquals(BaseService.State.Connected, MainActivity.currentState)
        assertEquals(BeatService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(StaticInfo.Data.proxyInfo!!.countryName, main.findViewById<TextView>(R.id.countryName).text)
    }

    /** J4: tap when connected -> disconnect animation -> Stopped, BeatService stopped. */
    @Test
    fun tapWhenConnectedDisconnects() {
        val main = main()
        tapAndAnswer(main)
        assertTrue(settle(main) { main.says(R.string.cloud_connected) })
        main.button().performClick()
        assertTrue(waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // animation frames
            MainActivity.currentState == BaseService.State.Stopped
        })
        assertTrue(main.says(R.string.cloud_click_to_click))
        assertEquals(BeatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    /** A denied permission or no network ends the attempt before Connecting, and a new tap asks again. */
    @Test
    fun noPermissionOrNoNetworkNeverStartsConnecting() {
        val main = main()
        tapAndAnswer(main, Activity.RESULT_CANCELED)
        assertEquals(main.getString(R.string.vpn_permission_denied), ShadowToast.getTextOfLatestToast())
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        tapAndAnswer(main)
        assertEquals(main.getString(R.string.cloud_connect_fail), ShadowToast.getTextOfLatestToast())
        assertTrue(main.hintShown())
        assertTrue(main.says(R.string.cloud_click_to_click))
        assertEquals(BaseService.State.Idle, MainActivity.currentState)
    }

    /** A refused proxy list (403) and one that never answers (LoadTimeoutTask) both end in the Failed UI. */
    @Test
    fun refusedOrUnansweredProxyListEndsInFailed() {
        val timeout = ConnectConfig.timeoutSeconds
        try {
            val main = main()
            RequestManager.instance!!.queryParams.country = "CN"
            tapAndAnswer(main)
            assertTrue(main.says(R.string.cloud_connecting))
            assertTrue(settle(main) { main.says(R.string.cloud_click_to_click) })
            assertTrue(main.hintShown())
            assertNull(StaticInfo.Data.proxyInfo)

            RequestManager.instance!!.requestQueue.stop() // the backend never answers
            ConnectConfig.timeoutSeconds = 1
            tapAndAnswer(main)
            assertTrue(main.says(R.string.cloud_connecting))
            assertTrue(settle(main) { main.says(R.string.cloud_click_to_click) })
            assertNull(shadowOf(app).nextStartedService)
        } finally {
            ConnectConfig.timeoutSeconds = timeout
        }
    }

    private class Host(val act: Activity) : ConnectHost {
        val ends = mutableListOf<String>()
        override fun getActivity() = act
        override fun getSelectedLocation() = Location()
        override fun onConnectSucceeded() { ends += "ok" }
        override fun onConnectFailed() { ends += "failed" }
        override fun setProgressVisible(visible: Boolean) {}
        override fun onHomeAdFailed(error: AdCallback.LoadError) {}
        override fun onAdLoaded() {}
    }

    /** The pick is random, but always among the sampleSize proxies with the lowest ping. */
    @Test
    fun pickIsAmongTheFastestSampleSize() {
        val pings = listOf(300, 5, 120, 40, 7, 90)
        val proxies = ArrayList(pings.mapIndexed { i, t -> ProxyInfo(host = "127.0.0.${i + 1}", timeOut = t) })
        proxies.sort() // as CommonUtils.getIpConfigByNetDelay does after pinging
        val controller = AdConnectController(Host(Robolectric.buildActivity(Activity::class.java).get()))
        val picked = (1..40).map {
            ConnectToRandomProxyAction(controller, proxies)()
            StaticInfo.Data.proxyInfo!!.timeOut
        }.toSet()
        assertEquals(pings.sorted().take(ConnectConfig.sampleSize).toSet(), picked)
    }

    /** A host that can't be resolved pings as the slowest instead of throwing. */
    @Test
    fun unresolvableHostPingsAsSlowest() {
        assertEquals(Int.MAX_VALUE, com.free.vpn.cloud.proxy.utils.CommonUtils.pingIp("nonexistent.invalid", 1))
    }

    /** The flow ends once, when both the ad outcome and the proxy result are in; a late ad is not shown. */
    @Test
    fun flowEndsOnceWhenAdOutcomeAndProxyResultAreIn() {
        val act = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = Host(act)
        val c = AdConnectController(host)
        fun attempt() { c.cancelled = false; c.onProxyResult(3); c.updateAdState(ADState.AD_IS_LOADING) }

        attempt()
        c.connectAdListener.onFailed(AdCallback.LoadError.Failed)
        assertEquals(listOf<String>(), host.ends)
        c.onProxyResult(1)
        assertEquals(listOf("ok"), host.ends)

        attempt()
        c.onProxyResult(4)
        assertEquals(listOf("ok"), host.ends)
        c.updateAdState(ADState.AD_IS_CANCEL) // the ad wait (AdCancelTask) ran out
        assertEquals(listOf("ok", "failed"), host.ends)
        c.connectAdListener.onLoaded() // the ad arrives late
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(act).nextStartedActivity)
        assertEquals(listOf("ok", "failed"), host.ends)
    }
}
