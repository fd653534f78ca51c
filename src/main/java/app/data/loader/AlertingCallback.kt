/*
 * Wraps a DataCallback, optionally raising user alerts for some error codes before passing every
 * error on, and decrypting payloads before they reach the wrapped callback. Code 400 with type 3
 * triggers an upgrade check; code 403 with type 2 opens the limit alert; every other combination
 * only passes through.
 */
package app.data.loader

import app.data.loader.DataCallback.DataError
import com.free.vpn.cloud.proxy.App
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.utils.EncryptManager

class AlertingCallback(var callback: DataCallback, var showAlert: Boolean=true) : DataCallback {
    override fun loadError(error: DataError) {
        if (showAlert) {
            when(error.code){
                400->{
                    when(error.type){
                        1->{
                        }
                        2->{
                        }
                        3->{
                            //check upgrade
                            AlertManager.checkUpgrade(null,true)
                        }
                    }
                }
                403->{
                    when(error.type){
                        1->{

                        }
                        2->{
                            AlertManager.startTransparentActivity(App.getAppContext(),AlertManager.DialogState.Limit.level,null)
                        }
                    }
                }
            }
        }
        // Reached whether or not an alert was shown, so the wrapped callback always hears the
        // error.
        callback.loadError(error)
    }

    override fun loadSuccess(data: String) {
        "${EncryptManager.decrypt(data)}"
        callback.loadSuccess(EncryptManager.decrypt(data))
    }

}
