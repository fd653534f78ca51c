package com.free.vpn.cloud.proxy

import androidx.work.impl.WorkManagerImpl
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.AdRequestLoader
import app.proxy.request.RequestManager
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.DialogManager
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.location.LocationActivity
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.utils.MyActivityLifecycleCallback
import com.github.shadowsocks.bg.BaseService
import com.google.firebase.FirebaseApp
import java.io.File
import java.net.Socket

/**
 * Does the host's part before App.onCreate: Robolectric creates no manifest providers, so
 * FirebaseInitProvider never runs, and WorkManager's statics survive between tests. Starts the
 * stub backend (stubs/backend) once, on the port that -Dcloud.backend names.
 */
class TestApp : App() {
    override fun onCreate() {
        startBackend()
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        WorkManagerImpl.setDelegate(null)
        // a device has an id; Robolectric's has none
        android.provider.Settings.Secure.putString(contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        freshProcess()
        super.onCreate()
    }

    /** Robolectric keeps statics between tests; a real start has them fresh. */
    private fun freshProcess() {
        StaticInfo.Data.isAlive = false
        StaticInfo.Data.mainActivityIsFront = false
        StaticInfo.Data.proxyInfo = null
        StaticInfo.URLInfo.ssHost = java.net.URI(System.getProperty("cloud.backend")).authority
        AdManager.isForeground = false
        AdManager.currentShowType = null
        AdManager.lastChangeTime = 0
        AdManager.allAdConfig = ADConfigOuter()
        RequestManager.instance = null
        AdRequestLoader.instance = null
        MainActivity.currentState = BaseService.State.Idle
        DialogManager.currentDialogState = DialogManager.DialogState.Idle
        DialogManager.tempStorageList.clear()
        TransparentActivity.alertInfo = null
        AlertManager.versionUpgradeInfo = null
        AlertManager.announcementInfo = null
        LocationActivity.pendingLocations = arrayListOf()
        NativeAdFullActivity.adData = null
        MyActivityLifecycleCallback.stopTime = 0
        MyActivityLifecycleCallback.context = null
    }

    companion object {
        private val port = java.net.URI(System.getProperty("cloud.backend")).port

        private fun listening() = try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false }

        fun startBackend() {
            if (listening()) return
            val server = ProcessBuilder("python3", "stubs/backend/server.py", port.toString())
                .redirectOutput(File("target/backend.log")).redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            repeat(100) { if (listening()) return; Thread.sleep(100) }
        }
    }
}

/** Runs the main looper until cond holds (background threads and the stub backend answer meanwhile). */
fun waitUntil(timeoutMs: Long = 20000, cond: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (cond()) return true
        Thread.sleep(50)
    }
    return cond()
}
