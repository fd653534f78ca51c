/*
 * Checks how DialogManager orders dialog screens. broadcast sends the app's "DialogAction" intent
 * carrying a level to GlobalReceiver and runs the main looper, and shownLevel reads which dialog
 * screen was started in response. Tests set DialogManager.currentDialogState directly to create
 * the Idle and Wait situations.
 */
package com.free.vpn.cloud.proxy

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.free.vpn.cloud.proxy.ScreensTest.Companion.nextDialogScreen
import com.free.vpn.cloud.proxy.ScreensTest.Companion.showDialogScreen
import com.free.vpn.cloud.proxy.data.DialogManager
import com.free.vpn.cloud.proxy.data.DialogManager.DialogState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Sends the "DialogAction" broadcast as the app does and lets the receiver run. */
    private fun broadcast(state: DialogState) {
        // The explicit component sends the broadcast straight to GlobalReceiver.
        app.sendBroadcast(Intent("DialogAction").setComponent(ComponentName(app, GlobalReceiver::class.java))
            .putExtra("DialogType", state.level))
        // The receiver runs only when the main looper is idled, so assertions must come after
        // this.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Taking the next started activity consumes it; null means nothing started, and -1 means the
     * intent lacked the extra.
     */
    private fun shownLevel(): Int? = shadowOf(app).nextStartedActivity?.getIntExtra("dialogState", -1)

    /** J11: a broadcast opens its dialog screen unless a higher level is current. */
    @Test
    fun broadcastOpensTheDialogUnlessAHigherOneIsCurrent() {
        broadcast(DialogState.NormalUpGrade)
        assertEquals(DialogState.NormalUpGrade.level, shownLevel())
        broadcast(DialogState.Announcement)
        // Announcement ranks below NormalUpGrade, which is current, so nothing opens.
        assertNull(shownLevel())
        broadcast(DialogState.Limit)
        assertEquals(DialogState.Limit.level, shownLevel())
        // Limit outranks NormalUpGrade, so it opens and becomes the current state.
        assertEquals(DialogState.Limit, DialogManager.currentDialogState)
    }

    /** Each level a broadcast names opens that dialog on the dialog screen. */
    @Test
    fun eachLevelOpensTheDialogItNames() {
        for ((state, tag) in listOf(DialogState.Announcement to "AnnounceDialog", DialogState.NormalUpGrade to "UpgradeDialog",
                DialogState.Limit to "LimitChinaDialog", DialogState.ForceUpGrade to "UpgradeDialog")) {
            // Reset before each broadcast so the previous dialog's level cannot block this one.
            DialogManager.currentDialogState = DialogState.Idle
            broadcast(state)
            val screen = showDialogScreen(nextDialogScreen(state.level, 0)!!).get()
            // The state name is the failure message; ForceUpGrade and NormalUpGrade share the
            // UpgradeDialog tag.
            assertNotNull(state.name, screen.supportFragmentManager.findFragmentByTag(tag))
        }
    }

    /** While Wait only a forced upgrade opens; the rest queue and leaving Wait releases the highest first. */
    @Test
    fun waitQueuesDialogsAndReleasesTheHighestFirst() {
        DialogManager.currentDialogState = DialogState.Wait
        broadcast(DialogState.Announcement)
        broadcast(DialogState.Limit)
        broadcast(DialogState.NormalUpGrade)
        assertNull(shownLevel())
        // All three broadcasts are held in the queue while Wait is current.
        assertEquals(3, DialogManager.tempStorageList.size)
        DialogManager.currentDialogState = DialogState.Idle
        // The queued dialogs are released only once the main looper runs after the state change.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DialogState.Limit.level, shownLevel())
        // Limit left first as the highest; NormalUpGrade now heads the queue, ahead of
        // Announcement.
        assertEquals(DialogState.NormalUpGrade, DialogManager.tempStorageList.peek()!!.state)

        DialogManager.currentDialogState = DialogState.Wait
        broadcast(DialogState.ForceUpGrade)
        // ForceUpGrade opens even while Wait is current.
        assertEquals(DialogState.ForceUpGrade.level, shownLevel())
    }
}
