package com.free.vpn.cloud.proxy

import androidx.work.impl.WorkManagerImpl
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
        super.onCreate()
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
