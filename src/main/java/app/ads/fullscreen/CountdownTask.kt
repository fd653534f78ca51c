package app.ads.fullscreen

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity

class CountdownTask(
    val activity: NativeAdFullActivity) : Runnable
{
    // Sleeps about a second per tick, so run it off the main thread; the label is set on the main
    // thread. A skipTime of 3 shows 3, 2, 1, 0 over about four seconds.
    override fun run() {
        while (activity.skipTime >= 0) {

            var timeOutLabel = activity.findViewById<TextView>(R.id.timeOut)
            val time = activity.skipTime.toString()
            activity.runOnUiThread { timeOutLabel.text = time }
            Thread.sleep(1000)
            activity.skipTime--
        }

        // Missing ad data, resource or config counts as no auto skip, so the cancel button appears
        // instead.
        val isSkip = NativeAdFullActivity.adData?.getResource()?.getNativeAdConfig()?.autoSkip ?: false
        if (isSkip) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            val cancelImage = activity.findViewById<ImageView>(R.id.cancelImage)
            cancelImage.post(Runnable {
                var cancelImage = activity.findViewById<ImageView>(R.id.cancelImage)
                cancelImage.visibility = View.VISIBLE

                var timeOutLabel = activity.findViewById<TextView>(R.id.timeOut)
                timeOutLabel.visibility = View.GONE
            })

        }
    }
}
