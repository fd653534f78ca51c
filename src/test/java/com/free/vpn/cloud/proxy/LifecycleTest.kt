package com.free.vpn.cloud.proxy

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import app.ads.fullscreen.AdManager
import app.data.loader.DataCallback
import app.proxy.request.RequestManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.network.NetWork
import com.free.vpn.cloud.proxy.network.StringRequestWithParam
import com.free.vpn.cloud.proxy.service.BeatService
import com.free.vpn.cloud.proxy.startpage.StartPageActivity
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.EncryptManager
import com.free.vpn.cloud.proxy.utils.MyActivityLifecycleCallback
import com.github.shadowsocks.Core
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/** Records what the app hands to Firebase Analytics. */
@Implements(FirebaseAnalytics::class)
class RecordingAnalytics {
    /**
     * Robolectric routes each FirebaseAnalytics.logEvent call here instead of to the real method;
     * every call is appended, including repeats and null params.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) { events.add(name to params) }

    /**
     * Kept in the companion so it outlives shadow instances, which is why setUp must clear it; the
     * copy-on-write list lets events be added from other threads while a test reads it.
     */
    companion object { val events = CopyOnWriteArrayList<Pair<String, Bundle?>>() }
}

/**
 * Read from -Dcloud.backend; if the property is unset this is null and every URL built from it is
 * invalid.
 */
private val backend = System.getProperty("cloud.backend")
/**
 * Fetches the backend's /recorded page and returns its "logs" array; throws if the answer is not
 * JSON or has no such key.
 */
private fun recordedLogs() = JSONObject(URL("$backend/recorded").readText()).getJSONArray("logs")
/**
 * Searches from the end, so a test sees the latest event of that name; null when none was logged.
 */
private fun event(name: String) = RecordingAnalytics.events.lastOrNull { it.first == name }?.second
/**
 * The "test" param carries the IP Base64-encoded; b!! throws if the event was never logged, so a
 * missing event fails as an exception rather than as an assertion.
 */
private fun ipOf(b: Bundle?) = String(Base64.decode(b!!.getString("test"), Base64.DEFAULT))

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class LifecycleTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // events is static, so without this a function_back or function_connect from an earlier
        // test could satisfy event().
        RecordingAnalytics.events.clear()
        // A known IP lets the decoded "test" params be compared with a literal.
        StaticInfo.Data.myIp = "127.0.0.1"
    }

    /** J12: background saves counters and the default config; back after 2 s: start page, CloudLog, function_back. */
    @Test
    fun backgroundThenBackShowsStartPageAndLogs() {
        // setup() runs create, start and resume, so the lifecycle callback has seen the activity
        // in front before it is stopped.
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // Counters get distinct non-zero values so the saved preferences can be told apart from
        // the 0 defaults; the !! throws if CONNECT_AD has no entry.
        AdManager.adInfos[AdManager.AdShowType.CONNECT_AD.name]!!.apply { showNum = 4; clickNum = 1 }
        controller.pause().stop()
        assertTrue(MyActivityLifecycleCallback.stopTime > 0)
        val prefs = app.getSharedPreferences(AdManager.AdShowType.CONNECT_AD.name, Context.MODE_PRIVATE)
        assertEquals(4, prefs.getInt("showNum", 0))
        assertEquals(1, prefs.getInt("clickNum", 0))
        // The ADConfig file is written in the background, so its size is polled.
        assertTrue(waitUntil { File(app.filesDir, "ADConfig").length() > 0 })

        // Moves the recorded stop 2.5 s into the past, past the 2 s limit, without sleeping.
        MyActivityLifecycleCallback.stopTime -= 2500
        // Taken before the return, so only logs sent because of this return pass the ts check.
        val back = System.currentTimeMillis()
        controller.restart().resume()
        // nextStartedActivity pops the queue, so it is read once and kept.
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(StartPageActivity::class.java.name, next.component!!.className)
        assertEquals("127.0.0.1", ipOf(event(LogKeys.function_back)))
        // Any recorded log with ts at or after the return shows the upload from this return
        // reached the backend.
        assertTrue(waitUntil {
            val logs = recordedLogs()
            (0 until logs.length()).any { logs.getJSONObject(it).getLong("ts") >= back }
        })
        // The return clears stopTime, so a later return does not measure from this old stop.
        assertEquals(0L, MyActivityLifecycleCallback.stopTime)
    }

    /** Back within 2 s, or while a full-screen ad is up, leaves the start page out. */
    @Test
    fun quickReturnOrAdInFrontShowsNoStartPage() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // Stop and restart follow at once, far inside 2 s, so nothing should be started.
        controller.pause().stop().restart()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // A second stop records a fresh stopTime, which is then moved 2.5 s back.
        controller.stop()
        MyActivityLifecycleCallback.stopTime -= 2500
        // With the gap now over 2 s, only this flag is left to keep the start page out.
        AdManager.isForeground = true
        controller.restart()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    /** J13: Connected starts BeatService, which reports on=0 at once; Stopped stops it and it reports on=1. */
    @Test
    fun heartbeatWhileConnected() {
        // URLs are collected as Volley queues each request; the list is copy-on-write because
        // requests can be queued from threads other than the test's.
        val urls = CopyOnWriteArrayList<String>()
        RequestManager.instance!!.requestQueue.addRequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.url)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        CommonUtils.setProfile(com.free.vpn.cloud.proxy.data.ProxyInfo("SS", "127.0.0.1", 8388, "p", "aes-256-gcm", "US", "United States", "New York"))
        // Calls the success path directly, so no real VPN connection is made.
        main.onConnectSucceeded()
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        var started: android.content.Intent? = null
        // The assignment inside the condition keeps the popped intent, since nextStartedService
        // cannot be read a second time.
        assertTrue(waitUntil { started = shadowApp.nextStartedService; started != null })
        assertEquals(BeatService::class.java.name, started!!.component!!.className)
        // Robolectric only records startService, so BeatService is built with the captured intent
        // and driven through create and onStartCommand by the test.
        val service = Robolectric.buildService(BeatService::class.java, started).create().startCommand(0, 1)
        val beat = "https://127.0.0.1/keep/?"
        // The query must end with on=0 and the device id, which is the ANDROID_ID TestApp writes.
        assertTrue(waitUntil { urls.any { it.startsWith(beat) && it.endsWith("&on=0&dev=a1b2c3d4e5f60718") } })

        Core.stopService()
        assertTrue(waitUntil { shadowApp.nextStoppedService?.component?.className == BeatService::class.java.name })
        // Stopping is likewise only recorded, so destroy is called by hand; the on=1 request is
        // then checked without waiting.
        service.destroy()
        assertTrue(urls.any { it.startsWith(beat) && it.endsWith("&on=1&dev=a1b2c3d4e5f60718") })
    }

    /** J15: a connect tap logs function_connect, the START_TO_* timings in seconds and the connect-ad show. */
    @Test
    fun connectFlowLogsAnalytics() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tap asks for VPN consent through startActivityForResult, whose intent is popped
        // next.
        main.findViewById<Button>(R.id.connectStateBtn).performClick()
        val ask = shadowOf(main).nextStartedActivityForResult
        // Answering RESULT_OK stands for the user granting consent and lets the connect flow go
        // on.
        shadowOf(main).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null)
        assertEquals("127.0.0.1", ipOf(event(LogKeys.function_connect)))
        assertTrue(waitUntil(30000) { event(LogKeys.ad_show_connecting) != null })
        assertEquals("127.0.0.1", ipOf(event(LogKeys.ad_show_connecting)))
        for (key in listOf(StaticInfo.FireBaseKeys.START_TO_ADPREPARED, StaticInfo.FireBaseKeys.START_TO_RESULT,
                StaticInfo.FireBaseKeys.START_TO_ADSHOW)) {
            // "times" holds whole seconds as a string; toInt throws on anything else, and 0..30
            // matches the 30 s wait above.
            val seconds = event(key)!!.getString("times")!!.toInt()
            assertTrue("$key: $seconds", seconds in 0..30)
        }
    }

    /** Params reach the body encrypted once, however often it is built (a retry); the caller's map stays as given. */
    @Test
    fun paramsAreSentEncryptedOnce() {
        val queued = CopyOnWriteArrayList<Request<*>>()
        val rm = RequestManager.instance!!
        // Method 1 is Volley's POST, so only requests carrying a body are collected.
        rm.requestQueue.addRequestEventListener { r, e -> if (e == RequestQueue.RequestEvent.REQUEST_QUEUED && r.method == 1) queued.add(r) }
        val params = mutableMapOf("k" to "v")
        rm.requestDefault(1, StaticInfo.URLInfo.getAnnouncement, params = params)
        // Both entry points get the same map, so encrypting it in place would show in params or in
        // the second body.
        rm.requestChecked(1, StaticInfo.URLInfo.getAnnouncement, params = params)
        // Relies on encrypt giving the same output for the same input; e.g. {"k":"v"} becomes "k="
        // + URL-encoded ciphertext + "&".
        val body = "k=" + URLEncoder.encode(EncryptManager.encrypt("v"), "UTF-8") + "&" // Volley ends each pair with &
        // Each body is built twice, as a retry would; a second encryption of already encrypted
        // values would change it. A directly built StringRequestWithParam is checked the same way.
        for (r in queued + StringRequestWithParam(1, "u", params, null, null)) repeat(2) { assertEquals(body, String(r.body)) }
        assertEquals(2, queued.size)
        assertEquals(mapOf("k" to "v"), params)
    }

    /** An error answer that is not the backend's encrypted JSON (the stub's 501 page), or no answer at all, still reaches the callbacks. */
    @Test
    fun unreadableOrMissingErrorAnswersReachTheCallbacks() {
        val codes = CopyOnWriteArrayList<Int>()
        val dc = object : DataCallback {
            override fun loadSuccess(data: String) {}
            override fun loadError(error: DataCallback.DataError) { codes += error.code }
        }
        val ic = object : IGetIpInfoCallBack {
            override fun loading(process: Int) {}
            override fun loadSuccess(obj: String) {}
            override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) { codes += message.errorCode }
        }
        // A DELETE to the announcement URL gets the backend's 501 page; port 9 on localhost is
        // expected to give no answer, reported as code 0.
        for (url in listOf(StaticInfo.URLInfo.getAnnouncement, "http://127.0.0.1:9/")) {
            RequestManager.instance!!.requestDefault(Request.Method.DELETE, url, listener = dc)
            NetWork.getInstance(app).getInfo(Request.Method.DELETE, url, callback = ic)
        }
        // Sorted because callbacks arrive in any order: each URL reaches both callback kinds,
        // giving two 0s and two 501s.
        assertTrue(waitUntil { codes.sorted() == listOf(0, 0, 501, 501) })
    }
}

@RunWith(RobolectricTestRunner::class)
class EncryptRuleTest {
    /** encrypt then decrypt gives the input back: short, non-ASCII, and longer than one 76-char Base64 line. */
    @Test
    fun roundTrip() {
        // 300 bytes encode to 400 Base64 chars, more than one 76-char line, so encrypt and decrypt
        // must agree on line breaks.
        for (s in listOf("a", "Grüße, 东京 ✓", "x".repeat(300))) {
            assertEquals(s, EncryptManager.decrypt(EncryptManager.encrypt(s)))
        }
    }

    /** decrypt reads the backend's answers (its encoding is the protocol's). */
    @Test
    fun decryptsBackendAnswer() {
        // The query params the app sends are appended, so the backend answers as it would to the
        // app.
        val query = RequestManager.instance!!.queryParams
        val body = URL(StaticInfo.URLInfo.getAnnouncement + query).readText()
        assertEquals("New servers", JSONObject(EncryptManager.decrypt(body)).getString("title"))
    }
}
