/*
 * Hosts a single dialog over a transparent screen, choosing limit, upgrade or announcement from
 * the dialogState intent extra. Upgrade and announcement dialogs read their data from the static
 * alertInfo, which the caller sets before starting this activity. A state of 0 closes at once.
 * When the activity is destroyed, the alert's callback is told the alert closed.
 */
package com.free.vpn.cloud.proxy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.AnnouncementInfo
import com.free.vpn.cloud.proxy.data.IAlertInfo
import com.free.vpn.cloud.proxy.data.VersionUpgradeInfo
import com.free.vpn.cloud.proxy.widget.AnnounceDialog
import com.free.vpn.cloud.proxy.widget.LimitChinaDialog
import com.free.vpn.cloud.proxy.widget.UpgradeDialog

class TransparentActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by all instances: for upgrade states it must be a VersionUpgradeInfo and for
         * announcements an AnnouncementInfo, or the cast below throws; null passes the cast.
         */
        var alertInfo: IAlertInfo? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialogs take their state in the constructor and are built again below, so a
        // recreated screen does not restore the old dialog fragment.
        super.onCreate(null)
        setContentView(R.layout.activity_transparent)
        // A missing extra gives 0, which finishes at once; any other value that matches no state
        // leaves the screen open with no dialog.
        val dialogState =
                intent.getIntExtra("dialogState", 0)
        if (dialogState == AlertManager.DialogState.Limit.level) {
            val limitChinaDialog = LimitChinaDialog(dialogState)
            limitChinaDialog.show(supportFragmentManager, "LimitChinaDialog")
        } else if (dialogState == AlertManager.DialogState.ForceUpGrade.level || dialogState == AlertManager.DialogState.NormalUpGrade.level) {
            val alertInfo = alertInfo as VersionUpgradeInfo?
            val upgradeDialog = UpgradeDialog(dialogState, alertInfo)
            upgradeDialog.show(supportFragmentManager, "UpgradeDialog")
        } else if (dialogState == AlertManager.DialogState.Announcement.level) {
            val alertInfo = alertInfo as AnnouncementInfo?
            val announceDialog = AnnounceDialog(dialogState, alertInfo)
            announceDialog.show(supportFragmentManager, "AnnounceDialog")
        } else if (dialogState == 0) {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // alertInfo is not cleared here, so each time this activity is destroyed, including
        // recreation, the current alert's callback gets alertClose.
        alertInfo?.let {
            it.iAlertCallBack?.alertClose()
        }
    }
}
