/*
 * Reports the alive flag through RequestManager every three minutes from a thread started in
 * onCreate, and sends the stopped flag once in onDestroy.
 */
package com.free.vpn.cloud.proxy.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.proxy.request.RequestManager

class BeatService : Service() {
    val aliveFlag = "0"
    val stoppedFlag = "1"
    /**
     * Volatile so the loop thread sees the value that onDestroy sets on the main thread.
     */
    @Volatile
    var stopped = false

    override fun onCreate() {
        super.onCreate()
        val thread = Thread(Runnable {
            while (true) {
                if (stopped) {
                    break
                }
                RequestManager.instance?.reportOnline(aliveFlag)
                // 3 * 60 * 1000 = 180000 ms, and stopped is checked only after waking.
                Thread.sleep(3 * 60 * 1000)
            }
        })
        thread.start()
    }

    override fun onDestroy() {
        stopped = true
        RequestManager.instance?.reportOnline(stoppedFlag)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
