/*
 * Lets a data object carry an optional AlertManager callback.
 */
package com.free.vpn.cloud.proxy.data

interface IAlertInfo {
    var iAlertCallBack: AlertManager.IAlertCallBack?
}
