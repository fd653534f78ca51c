/*
 * Drives AdManager through Robolectric activities. useConfig replaces AdManager.allAdConfig with a
 * chosen set of sources and caps, load issues one showAd request and waits for its first callback,
 * and showFullScreenAd pops the saved connect ad and opens the activity it starts. Other tests
 * rely on the config the App fetches itself, and check the shared, persisted counters in
 * AdManager.adInfos against the caps.
 */
package com.free.vpn.cloud.proxy

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ad.nativeview.CenterFullUnifiedRenderer
import app.ad.nativeview.FacebookAdRenderer
import app.ad.nativeview.HomeUnifiedAdRenderer
import app.ad.nativeview.TopFullUnifiedRenderer
import app.ads.callback.AdCallback
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.AdManager.AdShowType
import app.ads.fullscreen.AdMobFullscreenListener
import app.ads.fullscreen.FacebookNativeListener
import app.ads.fullscreen.wrapper.AdMobNativeAdWrapper
import app.ads.fullscreen.wrapper.FacebookNativeAdWrapper
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity
import com.free.vpn.cloud.proxy.ad.data.ADConfig
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import com.free.vpn.cloud.proxy.ad.data.ADInfo
import com.free.vpn.cloud.proxy.ad.data.ADMOB
import com.free.vpn.cloud.proxy.ad.data.AdResource
import com.free.vpn.cloud.proxy.ad.data.FACEBOOK
import com.free.vpn.cloud.proxy.ad.data.INTERSTITIAL
import com.free.vpn.cloud.proxy.ad.data.NATIVE
import com.free.vpn.cloud.proxy.ad.fragments.ADFragment
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.startpage.StartPageActivity
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The ad jobs: home native ad (J6), full-screen native ad (J7), daily caps (J14), and their rules. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * The Robolectric application, used for its cache directory and SharedPreferences.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Records what an ad request reports. */
    class Events(private val scene: AdShowType) : AdCallback {
        // Keeps callbacks in arrival order; a failure adds the error's name, such as "Limit" or
        // "Failed", so tests compare plain string lists.
        val got = mutableListOf<String>()
        // The scene returned here tells AdManager which scene's config and counters apply to the
        // request.
        override fun getTrackingId() = scene
        override fun onLoaded() { got += "loaded" }
        override fun onFailed(error: AdCallback.LoadError) { got += error.name }
        // show and onClicked record nothing; clicks are checked through the adInfos counters
        // instead.
        override fun show() {}
        override fun onDismissed() { got += "dismissed" }
        override fun onClicked() {}
    }

    /**
     * config is the per-source JSON string, such as the skipTime settings the full-screen tests
     * pass.
     */
    private fun native(source: String, priority: Int, id: String, config: String = "") =
        AdResource(source, priority, NATIVE, id, config)

    /** Waits until App's config loads are done, then installs a config the way the loaders do. */
    private fun useConfig(
        home: List<AdResource> = listOf(), connect: List<AdResource> = listOf(), loading: List<AdResource> = listOf(native(ADMOB, 1, "l")),
        showCap: Int = 30, clickCap: Int = 6, sceneShowCap: Int = 10, sceneClickCap: Int = 2
    ) {
        // The config file in the external cache is written once the App's own load finishes;
        // waiting for it keeps that load from coming after the config installed below.
        assertTrue(waitUntil { File(app.externalCacheDir, "config").length() > 0 })
        // Every scene gets the same pair of scene caps; the list is copied into the ArrayList that
        // ADConfig takes.
        fun scene(sources: List<AdResource>) = ADConfig(sceneShowCap, sceneClickCap, ArrayList(sources))
        // The constructor takes the scenes in the order loading, connect, home, unlike this
        // function's parameters.
        AdManager.allAdConfig = ADConfigOuter(showCap, clickCap, scene(loading), scene(connect), scene(home))
        // Called as the loaders call it; callers may list sources in any order, for example lowest
        // priority first.
        AdManager.allAdConfig.sortInfo()
    }

    /**
     * Returns after the first callback only; more may arrive later, as the fallback test waits for
     * a second one.
     */
    private fun load(scene: AdShowType): Events {
        val events = Events(scene)
        AdManager.showAd(scene, events)
        assertTrue(waitUntil { events.got.isNotEmpty() })
        return events
    }

    /** Shows the saved CONNECT_AD as MainActivity does and starts the activity it asks for. */
    private fun showFullScreenAd(): ActivityController<NativeAdFullActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("loaded"), load(AdShowType.CONNECT_AD).got)
        // popAd removes the saved connect ad; show must report true for the ad activity to have
        // been started.
        assertTrue(AdManager.popAd(AdShowType.CONNECT_AD)!!.adObject!!.show(main, -1, null))
        val started = shadowOf(main).nextStartedActivityForResult
        // The ad activity is started for a result with getMaxSkipTime() as its request code, which
        // is also how ConnectTest finds it.
        assertEquals(NativeAdFullActivity.getMaxSkipTime(), started.requestCode)
        // Built from the captured intent so it receives whatever extras MainActivity passed.
        return Robolectric.buildActivity(NativeAdFullActivity::class.java, started.intent).setup()
    }

    /**
     * single() throws unless exactly one fragment is attached; adView is null when the screen has
     * no ad.
     */
    private fun renderer(activity: androidx.fragment.app.FragmentActivity) =
        (activity.supportFragmentManager.fragments.single() as ADFragment).adView

    /** J6: on resume MainActivity loads HOME_PAGE_AD (config from the backend) into homeAdFrame. */
    @Test
    fun homeNativeAdShowsInHomeFrame() {
        // No useConfig here, so the test waits for the fetched config to supply home sources.
        assertTrue(waitUntil { AdManager.allAdConfig.homeAdConfig!!.adSources.isNotEmpty() })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ad fragment's view appears only after the asynchronous load, so the test polls for
        // it.
        assertTrue(waitUntil { main.adFragment?.view != null })
        assertTrue(main.adFragment!!.adView is HomeUnifiedAdRenderer)
        assertEquals(View.GONE, main.findViewById<View>(R.id.placeHolder).visibility)
        assertEquals("Placeholder headline", main.findViewById<TextView>(R.id.homeLineTextView).text.toString())
        // One display of the home ad counts exactly one show for that scene.
        assertEquals(1, AdManager.adInfos[AdShowType.HOME_PAGE_AD.name]!!.showNum)
        val action = main.findViewById<View>(R.id.homeNativeActionBtn)
        assertTrue(action.isClickable)
        // Pushing clickNum past any cap and binding again shows that bindAd reads the counter and
        // makes the action button unclickable.
        AdManager.adInfos[AdShowType.HOME_PAGE_AD.name]!!.clickNum = 99
        main.adFragment!!.adView!!.bindAd()
        assertFalse(action.isClickable)
    }

    /** J7: the connect native ad opens full screen, counts down, then offers close; back is ignored. */
    @Test
    fun fullScreenNativeAdCountsDownThenOffersClose() {
        // topBias 1 selects the top renderer; in the autoSkip test topBias 0 selects the centred
        // one. skipTime 2 sets a two-second countdown.
        useConfig(connect = listOf(native(ADMOB, 1, "c", """{"skipTime":2,"topBias":1}""")))
        val full = showFullScreenAd().get()
        assertTrue(renderer(full) is TopFullUnifiedRenderer)
        assertEquals("Placeholder headline", full.findViewById<TextView>(R.id.nativeHeadLine).text.toString())
        val close = full.findViewById<View>(R.id.cancelImage)
        val timer = full.findViewById<TextView>(R.id.timeOut)
        assertEquals(View.GONE, close.visibility)
        assertEquals(View.VISIBLE, timer.visibility)
        // Records, for each change of the timer text, whether it ran on the main looper; the later
        // assertion needs every update to have done so.
        val onMain = mutableListOf<Boolean>()
        timer.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { onMain += Looper.myLooper() == Looper.getMainLooper() }
        })
        // A full back press, down then up; the activity must still be open afterwards.
        full.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        full.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // 8000 ms leaves ample room for the two-second countdown.
        assertTrue(waitUntil(8000) { close.visibility == View.VISIBLE })
        assertEquals(View.GONE, timer.visibility)
        assertTrue(onMain.isNotEmpty() && onMain.all { it })
        assertFalse(full.isFinishing)
        close.performClick()
        assertTrue(full.isFinishing)
        // Closing through the close image returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(full).resultCode)
    }

    /** J14: clicks the ad SDK reports are counted; at the scene's click cap showAd reports Limit. */
    @Test
    fun clicksCountedUntilTheCapRefusesTheScene() {
        // Relies on the fetched config for the loading scene; the Limit below depends on that
        // config's caps.
        assertTrue(waitUntil { AdManager.allAdConfig.adConfig!!.adSources.isNotEmpty() })
        assertEquals(listOf("loaded"), load(AdShowType.LOADING_AD).got)
        // Takes the listener set on the SDK's interstitial so clicks arrive exactly as the SDK
        // reports them.
        val sdkListener = (AdManager.savedAds[AdShowType.LOADING_AD.name]!!.adObject!!.getAd() as InterstitialAd).adListener
        repeat(2) { sdkListener.onAdClicked() }
        assertEquals(2, AdManager.adInfos[AdShowType.LOADING_AD.name]!!.clickNum)
        assertEquals(listOf("Limit"), load(AdShowType.LOADING_AD).got)
        // A fresh ADInfo reading from SharedPreferences also sees 2, so clicks are saved as well
        // as kept in memory.
        assertEquals(2, ADInfo(AdShowType.LOADING_AD).apply { setSelf(app) }.clickNum)
    }

    /** Sources are tried by adPriority, highest first; a source with an empty id is passed over. */
    @Test
    fun homeAdTakesHighestPrioritySourceWithAnId() {
        // FACEBOOK priority 3 has an empty id and is passed over, so FACEBOOK priority 2 ("fb")
        // wins over ADMOB priority 1.
        useConfig(home = listOf(native(ADMOB, 1, "low"), native(FACEBOOK, 3, ""), native(FACEBOOK, 2, "fb")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitUntil { main.adFragment?.view != null })
        assertTrue(main.adFragment!!.adView is FacebookAdRenderer)
        assertEquals("fb", main.adFragment!!.adWrapper!!.getResource()!!.id)
        assertEquals("Placeholder headline", main.findViewById<TextView>(R.id.homeLineTextView).text.toString())
    }

    /** A source that fails to load hands over to the next one; past the last one the request fails. */
    @Test
    fun failedSourceFallsBackToTheNextThenFails() {
        val first = native(ADMOB, 2, "first")
        val second = native(FACEBOOK, 1, "second")
        // Listed lowest priority first; the higher-priority ADMOB "first" is still tried first.
        useConfig(home = listOf(second, first))
        val home = AdShowType.HOME_PAGE_AD
        val events = load(home)
        assertTrue(AdManager.savedAds[home.name]!!.adObject is AdMobNativeAdWrapper)
        val loader = AdManager.adRequestLoader!!
        // A failure is simulated for index 0, the AdMob source; the manager then moves to index 1,
        // the Facebook source.
        AdMobFullscreenListener(loader, home, 0, first.id, events, events).onAdFailedToLoad(LoadAdError(3, "no fill"))
        assertTrue(waitUntil { events.got.size == 2 })
        // The fallback replaces the saved ad and reports "loaded" a second time to the same
        // callback.
        assertTrue(AdManager.savedAds[home.name]!!.adObject is FacebookNativeAdWrapper)
        val fbAd = com.facebook.ads.NativeAd(app, second.id)
        // The last source (index 1) failing leaves nothing to try, so the request ends with
        // "Failed".
        FacebookNativeListener(loader, home, 1, second.id, events, fbAd, second, events).onError(fbAd, com.facebook.ads.AdError(1001, "no fill"))
        assertEquals(listOf("loaded", "loaded", "Failed"), events.got)
    }

    /** With no source that can load, the home ad fails and MainActivity keeps the placeholder. */
    @Test
    fun homeAdWithoutUsableSourceShowsPlaceholder() {
        // Both ids are empty, so no source is tried.
        useConfig(home = listOf(native(ADMOB, 1, ""), native(FACEBOOK, 2, "")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val frame = main.findViewById<View>(R.id.homeAdFrame)
        // The frame is hidden as INVISIBLE, not GONE, when the home ad fails.
        assertTrue(waitUntil { frame.visibility == View.INVISIBLE })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.placeHolder).visibility)
        assertNull(main.adFragment)
    }

    /** Shows and clicks summed over all scenes meet the total caps; each scene also has its own. */
    @Test
    fun totalAndSceneCapsRefuseShowing() {
        // Caps: 10 shows and 3 clicks in total, 5 shows per scene, and the default 2 clicks per
        // scene.
        useConfig(home = listOf(native(ADMOB, 1, "h")), showCap = 10, clickCap = 3, sceneShowCap = 5)
        val info = AdManager.adInfos
        info[AdShowType.LOADING_AD.name]!!.showNum = 4
        info[AdShowType.CONNECT_AD.name]!!.showNum = 5
        // Total shows are 4 + 5 = 9, under 10, but CONNECT_AD's own 5 meets its scene cap of 5.
        assertFalse(AdManager.canShowAd(AdShowType.CONNECT_AD))
        assertTrue(AdManager.canShowAd(AdShowType.HOME_PAGE_AD))
        info[AdShowType.DISCONNECT_AD.name]!!.showNum = 1
        // Total shows reach 4 + 5 + 1 = 10, the total cap, so even HOME_PAGE_AD with 0 shows is
        // refused.
        assertFalse(AdManager.canShowAd(AdShowType.HOME_PAGE_AD))
        info.values.forEach { it.showNum = 0 }
        info[AdShowType.LOADING_AD.name]!!.clickNum = 1
        info[AdShowType.CONNECT_AD.name]!!.clickNum = 1
        // Clicks total 1 + 1 = 2, under the total cap of 3, and each scene is below its own cap of
        // 2.
        assertTrue(AdManager.canShowAd(AdShowType.HOME_PAGE_AD))
        info[AdShowType.DISCONNECT_AD.name]!!.clickNum = 1
        // A third click elsewhere brings the total to 3, so the scene is refused although it has
        // no clicks itself.
        assertFalse(AdManager.canShowAd(AdShowType.HOME_PAGE_AD))
    }

    /** Counters saved today are read back; counters saved on another day start again from 0. */
    @Test
    fun countersResetOnANewDay() {
        ADInfo(AdShowType.HOME_PAGE_AD, clickNum = 1, showNum = 3).saveSelf(app)
        assertEquals(3, ADInfo(AdShowType.HOME_PAGE_AD).apply { setSelf(app) }.showNum)
        // Moves the saved timestamp, stored in preferences named after the scene, back 24 hours;
        // commit writes it at once so the next read sees it.
        app.getSharedPreferences(AdShowType.HOME_PAGE_AD.name, 0).edit()
            .putLong(ADInfo.TIME_STAMP, System.currentTimeMillis() - 24 * 3600 * 1000L).commit()
        val yesterday = ADInfo(AdShowType.HOME_PAGE_AD, clickNum = 9, showNum = 9).apply { setSelf(app) }
        // setSelf overwrites the values passed to the constructor, here 9 and 9, with 0 when the
        // saved day differs.
        assertEquals(0, yesterday.showNum)
        assertEquals(0, yesterday.clickNum)
    }

    /** Each saved ad is handed out once; DISCONNECT_AD takes the ad saved for CONNECT_AD. */
    @Test
    fun popAdHandsEachSavedAdOutOnce() {
        useConfig(connect = listOf(native(ADMOB, 1, "c")))
        load(AdShowType.CONNECT_AD)
        val saved = AdManager.savedAds[AdShowType.CONNECT_AD.name]!!.adObject!!
        // DISCONNECT_AD hands out the very object saved under CONNECT_AD.
        assertSame(saved, AdManager.popAd(AdShowType.DISCONNECT_AD)!!.adObject)
        // After the pop, both scenes still return a holder, now with a null adObject.
        assertNull(AdManager.popAd(AdShowType.CONNECT_AD)!!.adObject)
        assertNull(AdManager.popAd(AdShowType.DISCONNECT_AD)!!.adObject)
    }

    /** With autoSkip the full-screen ad closes itself with RESULT_OK after the countdown. */
    @Test
    fun autoSkipFullScreenAdClosesItself() {
        useConfig(connect = listOf(native(ADMOB, 1, "c", """{"skipTime":1,"autoSkip":true,"topBias":0}""")))
        val full = showFullScreenAd().get()
        assertTrue(renderer(full) is CenterFullUnifiedRenderer)
        // With autoSkip the activity finishes on its own within the 8000 ms wait, and the close
        // image is never shown.
        assertTrue(waitUntil(8000) { full.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(full).resultCode)
        assertEquals(View.GONE, full.findViewById<View>(R.id.cancelImage).visibility)
    }

    /** Recreated (rotation), the full-screen ad screen gets back an ad fragment without an ad and closes. */
    @Test
    fun recreatedFullScreenAdClosesWithoutAd() {
        useConfig(connect = listOf(native(ADMOB, 1, "c")))
        // recreate() stands for a rotation; the new instance finds no ad, so its fragment's adView
        // is null and it finishes.
        val full = showFullScreenAd().recreate().get()
        assertTrue(full.isFinishing)
        assertNull(renderer(full))
    }

    /** A Facebook interstitial saved by an earlier request reports its close to the start page, which opens MainActivity. */
    @Test
    fun savedFacebookInterstitialClosesTheStartPage() {
        useConfig(loading = listOf(AdResource(FACEBOOK, 1, INTERSTITIAL, "fbi", "")))
        // Saves a Facebook interstitial for LOADING_AD before the start page opens.
        val earlier = load(AdShowType.LOADING_AD)
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // Polls for up to 10 s until the start page starts its next activity, captured in next.
        assertTrue(waitUntil(10000) { next = shadowOf(start).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The earlier callback received nothing after "loaded"; the close went to the start page.
        assertEquals(listOf("loaded"), earlier.got)
        assertFalse(AdManager.isForeground)
    }

    /** A full-screen ad the start page shows counts one show for LOADING_AD. */
    @Test
    fun startPageLoadingAdShowIsCounted() {
        Robolectric.buildActivity(StartPageActivity::class.java).setup()
        // The start page loads and shows its own ad; that one show is counted for LOADING_AD.
        assertTrue(waitUntil { AdManager.adInfos[AdShowType.LOADING_AD.name]!!.showNum == 1 })
    }
}
