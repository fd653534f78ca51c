/*
 * Starts an upgrade check from the settings screen. The check-update row is made unclickable while
 * AlertManager.checkUpgrade runs, then clickable again on success or error. Only success goes on
 * to show the upgrade alert.
 */
package app.ui.listeners

import android.view.View
import android.widget.LinearLayout
import app.data.loader.DataCallback
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.SettingActivity
import com.free.vpn.cloud.proxy.data.AlertManager

class CheckUpdateClickListener(val settingActivity: SettingActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        val checkUpdateLayout = settingActivity.findViewById<LinearLayout>(R.id.checkUpdateLayout)
        // Blocks repeated taps from starting more checks until one of the callbacks below turns
        // clicking back on.
        checkUpdateLayout.isClickable = false
        AlertManager.checkUpgrade(object: DataCallback {
            override fun loadSuccess(obj: String) {
                val checkUpdateLayout = settingActivity.findViewById<LinearLayout>(R.id.checkUpdateLayout)
                checkUpdateLayout.isClickable = true
                AlertManager.showUpgrade(true, null)
            }

            // On error the row is re-enabled but nothing is shown to the user.
            override fun loadError(error: DataCallback.DataError) {
                val checkUpdateLayout = settingActivity.findViewById<LinearLayout>(R.id.checkUpdateLayout)
                checkUpdateLayout.isClickable = true
            }

        })
    }
}
