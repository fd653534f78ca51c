/*
 * Shows the settings screen, wiring each row to a click listener and showing the installed version
 * name. Return, rate, terms and privacy share SettingActivityClickListener with codes 0 to 3, and
 * check update uses CheckUpdateClickListener. openTextDisplay starts TextDisplayActivity with a
 * whichInfoDisplay value.
 */
package com.free.vpn.cloud.proxy

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.CheckUpdateClickListener

class SettingActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun openTextDisplay(activity: SettingActivity, whichInfoDisplay: Int) {
            val intent = Intent(activity, TextDisplayActivity::class.java)
            intent.putExtra("whichInfoDisplay", whichInfoDisplay)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // The integer tells the shared SettingActivityClickListener which of the four rows was
        // tapped.
        findViewById<ImageView>(R.id.returnImage).setOnClickListener(
                SettingActivityClickListener(
                        0,
                        this
                )
        )
        findViewById<LinearLayout>(R.id.rateUsLayout).setOnClickListener(
                SettingActivityClickListener(
                        1,
                        this
                )
        )
        findViewById<LinearLayout>(R.id.checkUpdateLayout).setOnClickListener(
                CheckUpdateClickListener(
                        this
                )
        )
        findViewById<LinearLayout>(R.id.termsUseLayout).setOnClickListener(
                SettingActivityClickListener(
                        2,
                        this
                )
        )
        findViewById<LinearLayout>(R.id.privacyPolicyLayout).setOnClickListener(
                SettingActivityClickListener(
                        3,
                        this
                )
        )

        val tvVersionText = findViewById<TextView>(R.id.versionText)
        tvVersionText.apply {
            // The version comes from the package manager at runtime, not from a string resource.
            text =
                    "Version " + packageManager.getPackageInfo(packageName, 0).versionName
        }
    }
}
