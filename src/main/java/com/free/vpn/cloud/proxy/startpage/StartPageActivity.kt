/*
 * Splash screen that hands loading and ad display to an AdManager and implements AdHost so the
 * manager can read and move the loading bar and close the screen. Lifecycle calls are forwarded to
 * the presenter: onResume starts it, onPause pauses it, onDestroy closes it, and a result for
 * request 100 stops it. The back key is consumed, so the user cannot leave this screen early. When
 * finishStartPage is called, the bar is filled, MainActivity is opened unless
 * StaticInfo.Data.isAlive is set, and this activity finishes.
 */
package com.free.vpn.cloud.proxy.startpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.proxy.ads.AdController
import app.proxy.ads.AdHost
import app.proxy.ads.AdManager
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.main.MainActivity

class StartPageActivity : AppCompatActivity(), AdHost {
    /**
     * Assigned in onCreate, which the lifecycle runs before any of the hooks below that use it.
     */
    lateinit var presenter: AdController

    /**
     * Returns the activity itself, so the presenter gets an Activity context.
     */
    override val context: Context
        get() = this

    /**
     * The progress bar is filled before the activity closes; MainActivity is started only when
     * StaticInfo.Data.isAlive is false.
     */
    override fun finishStartPage() {
        findViewById<ProgressBar>(R.id.loadingProBar).progress = 100
        if (!StaticInfo.Data.isAlive) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun updateProgress(progress: Int) {
        // Posting runs the update on the UI thread, so callers on background threads can report
        // progress.
        findViewById<ProgressBar>(R.id.loadingProBar).post(Runnable {
            findViewById<ProgressBar>(R.id.loadingProBar).progress = progress
        })
    }

    /**
     * The max that the layout gives the progress bar.
     */
    override fun getProgressMax(): Int {
        return findViewById<ProgressBar>(R.id.loadingProBar).max
    }

    /**
     * Returns the bar's current progress, which grows as updateProgress is called.
     */
    override fun getProgress(): Int {
        return findViewById<ProgressBar>(R.id.loadingProBar).progress
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Stops the presenter whatever the resultCode is.
        if (requestCode == 100) {
            presenter.stop()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = resources.getColor(R.color.ad_btn_bg_color)
        setContentView(R.layout.activity_start_page)

        // Created after setContentView, so host calls made from the constructor can find the
        // progress bar.
        presenter = AdManager(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.close()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the activity stays open.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter.start()
    }
}
