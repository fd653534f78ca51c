/*
 * Wraps another IGetIpInfoCallBack and forwards every call to it. Progress passes straight
 * through. Before an error is forwarded, two error-code pairs set the shared DialogManager state
 * to Limit. Successful results are decrypted before they are delivered.
 */
package com.free.vpn.cloud.proxy.getIpInfo

import com.free.vpn.cloud.proxy.data.DialogManager
import com.free.vpn.cloud.proxy.utils.EncryptManager

class InfoCallBackProxy(var callback: IGetIpInfoCallBack) : IGetIpInfoCallBack {
    override fun loading(process: Int) {
        callback.loading(process)
    }

    override fun loadError(message: IGetIpInfoCallBack.ErrorMessage) {
        // Only 400 with infoCode 1 and 403 with infoCode 2 change the dialog state; all other
        // codes are just forwarded.
        when (message.errorCode) {
            400 -> {
                if (message.infoCode == 1) {
                    DialogManager.currentDialogState = DialogManager.DialogState.Limit
                }
            }
            403 -> {
                when (message.infoCode) {
                    2 -> {
                        DialogManager.currentDialogState = DialogManager.DialogState.Limit
                    }
                }
            }
        }
        callback.loadError(message)
    }

    override fun loadSuccess(obj: String) {
        // 返回内容先解密再交给回调
        callback.loadSuccess(EncryptManager.decrypt(obj))
    }
}
