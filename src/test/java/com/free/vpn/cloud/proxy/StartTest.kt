/*
 * Checks the app's start: App.onCreate, run through TestApp, must leave a RequestManager, one ad
 * info per show type and a backend config cached in the external cache dir. StartPageActivity must
 * then fetch the profile, IP info and operating values and hand over to MainActivity, finishing
 * itself. Both tests wait on background work with waitUntil.
 */
package com.free.vpn.cloud.proxy

import app.ads.fullscreen.AdManager
import app.proxy.request.RequestManager
import app.vpn.connect.ConnectConfig
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.startpage.StartPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** J1: App.onCreate sets up ads, requests and the cached config from the backend. */
    @Test
    fun appStartLoadsAdConfigAndCachesTheBackendOne() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        assertNotNull(RequestManager.instance)
        assertEquals(AdManager.AdShowType.values().size, AdManager.adInfos.size)
        val cached = File(app.externalCacheDir, "config")
        // The config file is written in the background, so it is polled until non-empty.
        assertTrue(waitUntil { cached.exists() && cached.length() > 0 })
        assertTrue(AdManager.allAdConfig.adConfig!!.adSources.isNotEmpty())
    }

    /** J2: the start page gets profile, ip info and operating values, then opens MainActivity. */
    @Test
    fun startPageGoesOnToMainActivity() {
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The assignment keeps the popped intent, since nextStartedActivity cannot be read twice.
        assertTrue(waitUntil { next = shadowOf(start).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(waitUntil { start.isFinishing })
        assertEquals("US", RequestManager.instance!!.queryParams.country)
        assertEquals("127.0.0.1", StaticInfo.Data.myIp)
        assertNotNull(StaticInfo.Data.proxyInfo)
        // A sampleSize of 3 shows the operating values from the backend were applied.
        assertEquals(3, ConnectConfig.sampleSize)
    }
}
