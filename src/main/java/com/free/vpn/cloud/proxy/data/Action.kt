/*
 * String constants naming the dialog actions and the two extra keys for a dialog's type and info.
 */
package com.free.vpn.cloud.proxy.data

object Action {
    object InfoKey {
        const val DIALOG_TYPE = "DialogType"
        const val DIALOG_INFO = "DialogInfo"
    }

    const val DIALOG_ACTION = "DialogAction"
    //版本检测
    const val DIALOG_VERSION_ACTION = "DialogVersionAction"
    //公告
    const val DIALOG_ANNOUNCEMENT_ACTION = "DialogAnnouncementAction"

}
