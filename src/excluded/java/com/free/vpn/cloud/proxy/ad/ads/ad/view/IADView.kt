/*
 * Declares what an ad view wrapper offers: callers inflate its view with getView, fill it through
 * configView, and release the ad with dismiss.
 */
package com.free.vpn.cloud.proxy.ad.ads.ad.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.free.vpn.cloud.proxy.ad.ADManager
import com.free.vpn.cloud.proxy.ad.ads.ad.ICloudAD
import com.google.android.gms.ads.AdListener

interface IADView {

    val iCloudAD: ICloudAD

    fun getADID(): String

    fun getADType(): ADManager.ADShowType

    fun setListener(listener: AdListener)

    fun dismiss()

    fun getView(layoutInflater: LayoutInflater, container: ViewGroup?): View

    fun configView()

}
