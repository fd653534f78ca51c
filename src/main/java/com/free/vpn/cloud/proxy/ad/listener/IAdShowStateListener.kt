/*
 * Callback for a change in whether an ad is shown.
 */
package com.free.vpn.cloud.proxy.ad.listener

interface IAdShowStateListener {
    fun showStateIsChange(isShow: Boolean)
}
