/*
 * Holds the current dialog state and a priority queue of dialogs waiting to be shown. It sends the
 * next queued dialog to GlobalReceiver by broadcast when the show state becomes NotShow or the
 * state leaves Wait, unless an ad is in the foreground. context must be set before either setter
 * runs.
 */
package com.free.vpn.cloud.proxy.data

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.ads.fullscreen.AdManager

import com.free.vpn.cloud.proxy.GlobalReceiver
import com.github.shadowsocks.Core

import java.util.concurrent.PriorityBlockingQueue

object DialogManager {

    enum class DialogState(val level: Int) {
        Idle(0),
        Normal(1),
        Announcement(2),
        NormalUpGrade(3),
        Limit(6),
        Wait(5),
        ForceUpGrade(7)
    }

    enum class DialogShowState {
        IsShow,
        NotShow
    }

    lateinit var context: Context

    var currentDialogState: DialogState = DialogState.Idle
        @MainThread
        set(value) {
            // Only ForceUpGrade reaches level 7, so entering it stops Core's service before the
            // state changes.
            if (value.level >= DialogState.ForceUpGrade.level) Core.stopService()
            // The old value is read before assignment, so a move from Wait to any state, e.g. Wait
            // to Idle, releases one queued dialog.
            val wasWaiting = field == DialogState.Wait
            field = value
            if (wasWaiting) showTempStorageDialog()
        }

    var tempStorageList = PriorityBlockingQueue<DialogInfo>()

    var currentDialogShowState: DialogShowState = DialogShowState.NotShow
        @MainThread
        set(value) {
            if (value == DialogShowState.NotShow)
                showTempStorageDialog()
            field = value
        }

    @MainThread
    fun resetCurrentDialogState() {
        currentDialogState = DialogState.Idle
    }

    @MainThread
    fun setCurrentDialogState(type: Int) {
        // Levels are unique, so at most one state matches; an unknown type such as 4 leaves the
        // state unchanged.
        DialogState.values().forEach {
            if (it.level == type) {
                currentDialogState = it
            }
        }
    }

    @WorkerThread
    fun getCurrentDialogState(type: Int): DialogState {
        DialogState.values().forEach {
            if (it.level == type)
                return it
        }
        return DialogState.Idle
    }

    @MainThread
    private fun showTempStorageDialog() {
        // Nothing is sent while the queue is empty or an ad is in the foreground; take() removes
        // the head, so each entry is sent once.
        if (tempStorageList.peek() == null || AdManager.isForeground) return
        val info = tempStorageList.take()
        val intent = Intent("DialogAction")
        intent.putExtra("DialogType", info.state.level)
        intent.component = ComponentName(context, GlobalReceiver::class.java)
        context.sendBroadcast(intent)
    }

    class DialogInfo(val state: DialogState, val obj: Any) : Comparable<DialogInfo> {
        override fun compareTo(other: DialogInfo): Int {
            // Reverses level order so the queue head is the highest level: Limit(6) against
            // Announcement(2) returns -1, so Limit comes out first.
            if (this.state.level == other.state.level)
                return 0
            else {
                return if (this.state.level > other.state.level) -1 else 1
            }
        }
    }
}
