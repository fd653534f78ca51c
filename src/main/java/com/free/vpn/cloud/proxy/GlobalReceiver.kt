/*
 * Receives "DialogAction" broadcasts and either opens TransparentActivity for the requested dialog
 * level or queues the request. The decision reads and updates DialogManager's shared current
 * state. Outside the Wait state, a dialog opens when its level is at least the current one. During
 * Wait, only ForceUpGrade opens, and every other level goes to tempStorageList.
 */
package com.free.vpn.cloud.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.free.vpn.cloud.proxy.data.DialogManager

import java.io.Serializable

class GlobalReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action)
        {
            "DialogAction"->{
                // A missing DialogType extra defaults to Idle's level.
                val dialogState = intent.getIntExtra("DialogType",DialogManager.DialogState.Idle.level)
                val dialogInfo = intent.getSerializableExtra("DialogInfo")
                if (DialogManager.currentDialogState!==DialogManager.DialogState.Wait){
                    // Only show dialogs whose level is not below the current one
                    if (DialogManager.currentDialogState.level <= dialogState){
                        DialogManager.setCurrentDialogState(dialogState)
                        context?.let {
                            startTransparentActivity(it, dialogState,dialogInfo)
                        }
                    }
                }else{
                    // During Wait, a force-upgrade request skips the queue and replaces the
                    // current state.
                    if (dialogState==DialogManager.DialogState.ForceUpGrade.level){
                        DialogManager.setCurrentDialogState(dialogState)
                        context?.let {
                            startTransparentActivity(it,dialogState,dialogInfo)
                        }
                    }else{
                        // Any other request made during Wait is stored for later instead of being
                        // shown.
                        DialogManager.tempStorageList.put(DialogManager.DialogInfo(DialogManager.getCurrentDialogState(dialogState),""))
                    }
                }
            }
        }
    }

    private fun startTransparentActivity(
        context: Context,
        dialogState: Int,
        dialogInfo: Serializable?
    ) {
        val intent = Intent()
        intent.setClass(
            context,
            TransparentActivity::class.java
        )
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK
        // The level is passed on under the key "dialogState", while the info keeps its incoming
        // "DialogInfo" key.
        intent.putExtra("dialogState", dialogState)
        intent.putExtra("DialogInfo", dialogInfo)

        context.startActivity(intent)
    }

}
