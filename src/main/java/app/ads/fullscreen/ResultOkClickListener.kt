/*
 * On click, sets the given NativeAdFullActivity's result to RESULT_OK and finishes it.
 */
package app.ads.fullscreen

import android.app.Activity
import android.view.View
import com.free.vpn.cloud.proxy.ad.NativeAdFullActivity

class ResultOkClickListener(val act: NativeAdFullActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        act.setResult(Activity.RESULT_OK)
        act.finish()
    }
}
