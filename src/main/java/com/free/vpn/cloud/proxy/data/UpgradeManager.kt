/*
 * Asks the server for version information and turns the reply into an upgrade dialog request
 * broadcast to GlobalReceiver. checkUpgrade sends the request through NetWork, and its callback
 * picks a dialog level from the error or from the parsed must field. showUpgradeDialog sends that
 * level with optional info. getInstance creates one shared instance lazily.
 */
package com.free.vpn.cloud.proxy.data

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.GlobalReceiver
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.getIpInfo.IGetIpInfoCallBack
import com.free.vpn.cloud.proxy.getIpInfo.InfoCallBackProxy
import com.free.vpn.cloud.proxy.network.NetWork

class UpgradeManager private constructor(val context: Context) {
    fun checkUpgrade(isManual: Boolean = false) {
        // Nothing is requested if NetWork.instance is null.
        NetWork.instance?.getInfo(
            0,
            StaticInfo.URLInfo.versionCheck,
            "",
            null,
            0,
            InfoCallBackProxy(object : IGetIpInfoCallBack {
                override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {
                    // Only this error pair forces an upgrade, which is sent without version info;
                    // any other error is ignored.
                    if (message.errorCode == 400 && message.infoCode == 3) {
                        showUpgradeDialog(DialogManager.DialogState.ForceUpGrade.level, null)
                    }
                }

                override fun loadSuccess(obj: String) {
                    val info = JSON.parseObject(obj.toString(), VersionUpgradeInfo::class.java)
                    // A must value of 1 asks for a normal upgrade and 2 for a forced one; any
                    // other value is treated as already up to date.
                    when (info.must) {
                        1 -> {
                            showUpgradeDialog(DialogManager.DialogState.NormalUpGrade.level, info)
                        }

                        2 -> {
                            showUpgradeDialog(DialogManager.DialogState.ForceUpGrade.level, info)
                        }

                        else -> {
                            // The latest-version toast appears only for manual checks, so
                            // automatic checks stay silent.
                            if (isManual)
                                Toast.makeText(
                                    context,
                                    R.string.cloud_is_latest_version,
                                    Toast.LENGTH_LONG
                                ).show()
                        }
                    }
                }

                override fun loading(process: Int) {
                }

            }),
            false
        )
    }

    fun showUpgradeDialog(level: Int, info: VersionUpgradeInfo?) {
        val intent = Intent("DialogAction")
        intent.putExtra("DialogType", level)
        // info is null for the forced upgrade sent from loadError.
        intent.putExtra("DialogInfo", info)
        intent.component = ComponentName(context, GlobalReceiver::class.java)
        context.sendBroadcast(intent)
    }

    companion object {
        var instance: UpgradeManager? = null

        @SuppressLint("StaticFieldLeak")
        fun getInstance(context: Context): UpgradeManager {
            // Double-checked creation: the first caller's context is kept, and contexts passed
            // later are ignored.
            instance ?: let {
                synchronized(UpgradeManager::class) {
                    instance ?: let {
                        instance = UpgradeManager(context)
                    }
                }
            }
            return instance!!
        }
    }
}
