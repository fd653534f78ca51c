/*
 * Shows a full-screen native ad that a caller passes in through the static adData field, which
 * must be set before this activity starts. If adData or its show type is missing, onCreate
 * finishes at once. Otherwise an ADFragment added into adViewFrame renders the ad, and the close
 * image gets a ResultOkClickListener. A positive skipTime from the native config hides the close
 * image, shows the timeOut text and starts a CountdownTask on a new thread; otherwise the close
 * image shows right away.
 */
package com.free.vpn.cloud.proxy.ad

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.fullscreen.CountdownTask
import app.ads.fullscreen.ResultOkClickListener
import app.ads.fullscreen.wrapper.AdWrapper
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.ad.fragments.ADFragment

class NativeAdFullActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it is shared with the launching code; onDestroy clears it, so each launch
         * needs a newly set value.
         */
        var adData: AdWrapper? = null //三方广告来源

        fun getMaxSkipTime(): Int {
            return 100
        }
    }

    /**
     * Stays 0 unless onCreate reads a positive value from the ad's native config.
     */
    var skipTime = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_ad_full)
        if (adData == null || adData!!.getShowType() == null) {
            finish()
            return
        }
        val nativeAdFragment = ADFragment()
        nativeAdFragment.adWrapper = adData!!
        supportFragmentManager.beginTransaction().add(R.id.adViewFrame, nativeAdFragment)
            .commitAllowingStateLoss()

        findViewById<ImageView>(R.id.cancelImage).setOnClickListener(ResultOkClickListener(this))

        // A null anywhere in this chain, such as a resource without config, gives 0 and takes the
        // branch without a countdown.
        skipTime = adData?.getResource()?.getNativeAdConfig()?.skipTime ?: 0

        //启动倒计时任务
        if (skipTime > 0) {
            findViewById<ImageView>(R.id.cancelImage).visibility = View.GONE
            findViewById<TextView>(R.id.timeOut).visibility = View.VISIBLE
            Thread(CountdownTask(this)).start()
        } else {
            findViewById<ImageView>(R.id.cancelImage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.timeOut).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the static reference here keeps a finished ad from being reused by the next
        // launch.
        adData = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key press, so it never reaches the default handling;
        // other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
