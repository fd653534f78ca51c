/*
 * Carries an app-upgrade notice and, through IAlertInfo, an optional alert callback.
 */
package com.free.vpn.cloud.proxy.data

import java.io.Serializable

class VersionUpgradeInfo(
        val must: Int = 0,
        val appVerName: String="",
        val appVerCode: String = "",
        val title: String = "",
        val content: String = "",
        override var iAlertCallBack: AlertManager.IAlertCallBack?=null
) : Serializable,IAlertInfo
