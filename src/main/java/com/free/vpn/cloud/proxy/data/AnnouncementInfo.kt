/*
 * Announcement fields parsed from JSON by AlertManager; the callback travels with them to the
 * dialog.
 */
package com.free.vpn.cloud.proxy.data

import java.io.Serializable

class AnnouncementInfo(
    val id: Int = 0,
    val title: String = "",
    val content: String = "",
    val linkText: String = "",
    val linkUrl: String = "",
    val version: Int = -1,
    override var iAlertCallBack: AlertManager.IAlertCallBack? = null
) : Serializable, IAlertInfo {
}
