/*
 * Closes the given text display activity when the attached view is clicked.
 */
package app.ui.listeners

import android.view.View
import com.free.vpn.cloud.proxy.TextDisplayActivity

class CloseClickListener(val activity: TextDisplayActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
