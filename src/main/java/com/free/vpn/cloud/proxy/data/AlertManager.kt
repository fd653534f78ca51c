/*
 * Fetches version and announcement data from the server, keeps the parsed results in shared fields
 * and opens TransparentActivity to show them as dialogs. Each fetch stores its result first, and
 * the show methods read those fields, so a show call before a successful fetch returns false. The
 * dialog gets its info through a static field on TransparentActivity and its kind as an integer
 * level from DialogState.
 */
package com.free.vpn.cloud.proxy.data

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.data.loader.AlertingCallback
import app.data.loader.DataCallback
import app.proxy.request.RequestManager
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.App
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.TransparentActivity

/**
 * 弹窗消息管理器
 */
object AlertManager {

    var announcementInfo: AnnouncementInfo? = null

    /**
     * 检测版本升级
     */
    fun checkUpgrade(callBack: DataCallback? = null,isShow:Boolean = false) {
        // The t parameter carries the current time, so each request URL differs. On success the
        // result is parsed and stored before the caller is told. With isShow set it is then shown
        // as an automatic check, which gives no toast when no upgrade is needed.
        RequestManager.instance?.requestDefault(
            0,
            StaticInfo.URLInfo.versionCheck,
            "&t=${System.currentTimeMillis()}",
            listener = AlertingCallback(object : DataCallback {
                override fun loadSuccess(obj: String) {
                    versionUpgradeInfo = JSON.parseObject(obj, VersionUpgradeInfo::class.java)
                    callBack?.loadSuccess(obj)
                    if (isShow)showUpgrade(false)
                }


                override fun loadError(message: DataCallback.DataError) {
                    callBack?.loadError(message)
                }
            })
        )
    }

    ////////////////////////////////////////////////////////
    /*
     * 版本检测
     * */
    ////////////////////////////////////////////////////////
    var versionUpgradeInfo: VersionUpgradeInfo? = null


    fun getAnnouncementInfo(infoCallBack: DataCallback? = null) {

        RequestManager.instance?.requestDefault(
            url = StaticInfo.URLInfo.getAnnouncement,
            listener = AlertingCallback(object : DataCallback {
                override fun loadSuccess(obj: String) {
                    infoCallBack?.loadSuccess(obj)
                    announcementInfo = JSON.parseObject(obj, AnnouncementInfo::class.java)
                    // The parsed info stays stored even when its title is empty; only this
                    // automatic display is skipped, and the display here runs without a callback.
                    if (announcementInfo!!.title.isEmpty()) {
                        return
                    }
                    showAnnouncement()
                }


                override fun loadError(message: DataCallback.DataError) {
                    infoCallBack?.loadError(message)
                }
            })
        )
    }

    interface IAlertCallBack {
        fun alertShow()
        fun alertClose()
    }


    /**
     * Only the level numbers leave this class, as the dialogState extra; the upgrade and
     * announcement paths use 2, 3 and 7.
     */
    enum class DialogState constructor(val level: Int) {
        Idle(0), //空闲状态
        Normal(1),
        Announcement(2),//公告
        NormalUpGrade(3),//非强制升级
        Wait(5),
        Limit(6),
        ForceUpGrade(7),//强制升级

    }


    /////////////////////////////////////////////////////////
    /*
     * 显示弹窗
     * */
    ////////////////////////////////////////////////////////

    fun showAnnouncement(iAlertCallBack: IAlertCallBack? = null): Boolean {
        announcementInfo?.let {
            announcementInfo!!.iAlertCallBack = iAlertCallBack
            startTransparentActivity(
                App.getAppContext(),
                DialogState.Announcement.level,
                announcementInfo
            )
            return true
        }
        return false
    }


    fun showUpgrade(isManual: Boolean, iAlertCallBack: IAlertCallBack? = null): Boolean {

        if (versionUpgradeInfo != null) {
            versionUpgradeInfo!!.iAlertCallBack = iAlertCallBack
            // must 1 opens the optional upgrade dialog (level 3) and must 2 the forced one (level
            // 7); any other value opens no dialog and returns false.
            when (versionUpgradeInfo!!.must) {
                1 -> startTransparentActivity(
                    App.getAppContext(),
                    DialogState.NormalUpGrade.level,
                    versionUpgradeInfo
                )
                2 -> startTransparentActivity(
                    App.getAppContext(),
                    DialogState.ForceUpGrade.level,
                    versionUpgradeInfo
                )
                else -> {
                    if (isManual) {
                        Toast.makeText(App.getAppContext(), R.string.cloud_is_latest_version, Toast.LENGTH_LONG).show()

                    }
                    return false
                }
            }
            return true
        }
        return false

    }


    fun startTransparentActivity(context: Context, dialogState: Int, info: IAlertInfo?) {
        val intent = Intent(context, TransparentActivity::class.java)
        // This flag is required when starting an activity from a non-activity context, such as the
        // app context the callers here pass.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("dialogState", dialogState)
        // This is set before startActivity so the new activity finds it; each call replaces the
        // previous info, callback included.
        TransparentActivity.alertInfo = info

        context.startActivity(intent)
    }
}
