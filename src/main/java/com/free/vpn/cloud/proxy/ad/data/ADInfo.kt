/*
 * Keeps daily click and show counts for one AdShowType in SharedPreferences named after that type.
 * setSelf loads the counts, or resets both to zero when no timestamp is stored or
 * CommonUtils.isToday rejects it. increaseSelf adds one to a counter and saves right away. Every
 * save rewrites the timestamp, so the counts carry over only while the last save was today.
 */
package com.free.vpn.cloud.proxy.ad.data

import android.content.Context
import app.ads.fullscreen.AdManager
import com.free.vpn.cloud.proxy.utils.CommonUtils

class ADInfo(
    val adShowType: AdManager.AdShowType = AdManager.AdShowType.LOADING_AD,
    var clickNum: Int = 0,
    var showNum: Int = 0
) {
    companion object {
        var TIME_STAMP = "timeStamp"
    }

    fun increaseSelf(context: Context, type: String) {
        // Any other type string changes no counter but still saves, which refreshes the timestamp.
        if (type == "clickNum") {
            clickNum += 1
        } else if (type == "showNum") {
            showNum += 1
        }
        saveSelf(context)
    }

    fun saveSelf(context: Context) {
        context.getSharedPreferences(adShowType.name, Context.MODE_PRIVATE).edit()
            .putInt("clickNum", clickNum)
            .putInt("showNum", showNum).putLong(TIME_STAMP, System.currentTimeMillis()).apply()
    }

    fun setSelf(context: Context) {
        val sharedPreferences = context.getSharedPreferences(adShowType.name, Context.MODE_PRIVATE)
        // A missing key reads as 0, which the next check treats as never saved.
        val timeStamp = sharedPreferences.getLong(TIME_STAMP, 0)
        if (timeStamp == 0L || !CommonUtils.isToday(timeStamp)) {
            clickNum = 0
            showNum = 0
        } else {
            clickNum = sharedPreferences.getInt("clickNum", 0)
            showNum = sharedPreferences.getInt("showNum", 0)
        }
    }
}
