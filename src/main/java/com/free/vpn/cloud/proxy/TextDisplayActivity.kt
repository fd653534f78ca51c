/*
 * Shows either the terms of use or the privacy policy, chosen by the whichInfoDisplay intent
 * extra. The HTML string resource is rendered into the body and a matching title is set. The
 * return image closes the screen.
 */
package com.free.vpn.cloud.proxy

import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.CloseClickListener

class TextDisplayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_display)
        // A missing extra defaults to 1, so the terms are shown; any value other than 1 or 2
        // leaves both text views as the layout defines them.
        val whichInfoDisplay =
                intent.getIntExtra("whichInfoDisplay", 1)
        if (whichInfoDisplay == 1) {
            findViewById<TextView>(R.id.textDisplay).apply {
                // Html.fromHtml turns the resource's markup into styled text, so the string is not
                // shown as raw tags.
                text = Html.fromHtml(resources.getString(R.string.cloud_terms_us))
            }
            findViewById<TextView>(R.id.textTitle).apply {
                text = resources.getString(R.string.cloud_terms_of_use)
            }
        } else if (whichInfoDisplay == 2) {
            findViewById<TextView>(R.id.textDisplay).apply {
                text = Html.fromHtml(resources.getString(R.string.cloud_policy))
            }
            findViewById<TextView>(R.id.textTitle).apply {
                text = resources.getString(R.string.cloud_privacy_policy)
            }
        }

        findViewById<ImageView>(R.id.returnImage).setOnClickListener(
                CloseClickListener(
                        this
                )
        )


    }
}
