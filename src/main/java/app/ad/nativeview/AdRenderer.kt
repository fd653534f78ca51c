/*
 * Contract for a native ad view: createView inflates it, bindAd fills it, dismiss releases the ad.
 */
package app.ad.nativeview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 原生广告的具体渲染
 */
interface AdRenderer {

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    fun bindAd()

    fun dismiss()
}
