/*
 * Click handler that closes the given LocationActivity from any view it is attached to.
 */
package app.location.ui

import android.view.View
import com.free.vpn.cloud.proxy.location.LocationActivity

class FinishClickListener(val activity: LocationActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
