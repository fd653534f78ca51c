/*
 * Defines the view side of the start screen: progress values, ad display, context and navigation.
 */
package com.free.vpn.cloud.proxy.startpage

import android.content.Context
import com.free.vpn.cloud.proxy.ad.data.SavedAD

interface IStartPage {
    fun showNormal()
    var process: Int
    val processMax: Int
    fun showAd(ad: SavedAD)
    val context: Context
    fun startMainActivity()
}
