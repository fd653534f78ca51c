/*
 * Runs the app's screens under Robolectric against the backend: the location picker and its
 * disconnect question, the settings rows, the dialogs that TransparentActivity hosts for upgrades,
 * announcements and refusals, and which errors AlertingCallback acts on. Robolectric only records
 * started activities, so the tests pop their intents with nextStarted, build the target activity
 * themselves and pass results back through receiveResult. Dialog screens are matched by their
 * "dialogState" extra, an AlertManager.DialogState level, and their fragments are found by tag.
 * params reads RequestManager's live query parameters, so changing them changes what the next
 * request sends.
 */
package com.free.vpn.cloud.proxy

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.data.loader.AlertingCallback
import app.data.loader.DataCallback
import app.location.ui.Location
import app.proxy.request.RequestManager
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.location.LocationActivity
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.widget.AnnounceDialog
import com.free.vpn.cloud.proxy.widget.LimitChinaDialog
import com.free.vpn.cloud.proxy.widget.UpgradeDialog
import com.github.shadowsocks.bg.BaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/**
 * The cast is unchecked, so T must match the fragment shown under that tag.
 */
private fun <T> ActivityController<TransparentActivity>.dialog(tag: String) =
    @Suppress("UNCHECKED_CAST") (get().supportFragmentManager.findFragmentByTag(tag) as T)

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        /** Pops started activities (one queue for the app and its activities) until one matches. */
        fun nextStarted(timeoutMs: Long = 20000, match: (Intent) -> Boolean): Intent? {
            val app = RuntimeEnvironment.getApplication()
            var found: Intent? = null
            waitUntil(timeoutMs) {
                // takeIf gives null both for a non-match and for an empty queue, so either ends
                // the inner loop; a non-matching intent is already popped and dropped, and the
                // next one is tried on waitUntil's next poll.
                while (found == null) found = shadowOf(app).nextStartedActivity?.takeIf(match) ?: break
                found != null
            }
            // Null when nothing matched before the timeout.
            return found
        }

        fun nextDialogScreen(level: Int, timeoutMs: Long = 20000) = nextStarted(timeoutMs) {
            // An intent without the extra reads as -1.
            it.component?.className == TransparentActivity::class.java.name && it.getIntExtra("dialogState", -1) == level
        }

        fun showDialogScreen(intent: Intent): ActivityController<TransparentActivity> =
            Robolectric.buildActivity(TransparentActivity::class.java, intent).setup()
    }

    private val app = RuntimeEnvironment.getApplication()
    // A getter, so each use reads whatever instance RequestManager holds at that moment.
    private val params get() = RequestManager.instance!!.queryParams

    // tap is a picker row; row 0 is an entry ahead of main's locations, so main's index i is row i
    // + 1. confirm, when given, closes the picker instead of the back arrow.
    private fun pickLocation(main: MainActivity, tap: Int, result: Int, confirm: (() -> Unit)? = null): LocationActivity {
        val pick = nextStarted { it.component?.className == LocationActivity::class.java.name }!!
        val loc = Robolectric.buildActivity(LocationActivity::class.java, pick).setup().get()
        loc.findViewById<ListView>(R.id.locationList).performItemClick(null, tap, tap.toLong())
        if (confirm != null) confirm() else loc.findViewById<View>(R.id.returnImage).performClick()
        assertEquals(result, shadowOf(loc).resultCode)
        // Results are not passed between built activities, so the picker's result is handed to
        // main by hand.
        shadowOf(main).receiveResult(pick, result, shadowOf(loc).resultIntent)
        return loc
    }

    /** J5: server list -> picker -> back returns the pick -> shown and used as query country; connected: ask, disconnect. */
    @Test
    fun locationPickerReturnsTheCountryAndAsksWhileConnected() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The backend's list holds four locations; it arrives in the background.
        assertTrue(waitUntil { main.locations.size == 4 })
        main.findViewById<View>(R.id.countryName).performClick()
        // For example JP at index 1 in main is row 2 in the picker.
        val jp = main.locations.indexOfFirst { it.code == "JP" } + 1
        val loc = pickLocation(main, jp, 502)
        assertTrue(loc.locations[jp].isCheck && !loc.locations[0].isCheck)
        assertEquals("Japan", main.findViewById<TextView>(R.id.countryName).text)
        assertEquals(R.mipmap.japan, shadowOf(main.findViewById<ImageView>(R.id.countryFlagImage).drawable).createdFromResId)
        assertEquals("JP", params.country)

        // A connected state makes a pick ask before the picker closes.
        MainActivity.currentState = BaseService.State.Connected
        main.findViewById<View>(R.id.jumpToChoiceCountry).performClick()
        // Row 0 is confirmed through the disconnect button, which must also close the question;
        // the picker then returns 501.
        pickLocation(main, 0, 501) {
            val ask = ShadowAlertDialog.getLatestAlertDialog()
            ask.findViewById<View>(R.id.disconnectBtn).performClick()
            assertFalse(ask.isShowing)
        }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.disconnectLottieView).visibility)
        assertEquals("Auto Select", main.findViewById<TextView>(R.id.countryName).text)
        // After the row-0 pick the query country is a UUID; fromString throws if it is not.
        UUID.fromString(params.country)
    }

    /** J5 while connected, after a rotation: cancel keeps the picker and its check; a later row, confirmed, is the one returned. */
    @Test
    fun cancellingTheConnectedQuestionKeepsTheSelection() {
        MainActivity.currentState = BaseService.State.Connected
        // The picker is built without an intent, so it lists these two; recreate stands for a
        // rotation, and the list must survive it with row 0 ahead, giving 3 rows.
        LocationActivity.pendingLocations = arrayListOf(Location("Japan", "JP"), Location("Germany", "DE"))
        val loc2 = Robolectric.buildActivity(LocationActivity::class.java).setup().recreate().get()
        assertEquals(3, loc2.locations.size)
        val list = loc2.findViewById<ListView>(R.id.locationList)
        // Row 1 while connected opens the question; cancelling must leave the picker open and row
        // 0 still checked.
        list.performItemClick(null, 1, 1)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(loc2.isFinishing)
        assertTrue(loc2.locations[0].isCheck)
        // Row 2 is Germany; confirming the disconnect returns 501 with it under "ResultInfoKey".
        list.performItemClick(null, 2, 2)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.disconnectBtn).performClick()
        assertEquals(501, shadowOf(loc2).resultCode)
        assertEquals("DE", (shadowOf(loc2).resultIntent.getSerializableExtra("ResultInfoKey") as Location).code)
    }

    /** J8: settings rows: version, rate us, terms, privacy, update check (dialog, then latest-version toast), back. */
    @Test
    fun settingsRowsDoTheirActions() {
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Version 1.0.5", s.findViewById<TextView>(R.id.versionText).text)
        s.findViewById<View>(R.id.rateUsLayout).performClick()
        // nextStarted { true } takes whatever was started next.
        assertEquals("market://details?id=${app.packageName}", nextStarted { true }!!.dataString)
        for ((row, title) in listOf(R.id.termsUseLayout to R.string.cloud_terms_of_use, R.id.privacyPolicyLayout to R.string.cloud_privacy_policy)) {
            s.findViewById<View>(row).performClick()
            // Each row's intent is run as TextDisplayActivity; over 100 chars of text shows the
            // document was loaded, not left empty.
            val text = Robolectric.buildActivity(TextDisplayActivity::class.java, nextStarted { true }).setup().get()
            assertEquals(app.getString(title), text.findViewById<TextView>(R.id.textTitle).text.toString())
            assertTrue(text.findViewById<TextView>(R.id.textDisplay).text.length > 100)
        }
        s.findViewById<View>(R.id.checkUpdateLayout).performClick()
        // With the app's own version the backend offers an upgrade, shown through a dialog screen;
        // with 1.0.6 it must answer with the latest-version toast instead.
        assertTrue(nextDialogScreen(AlertManager.DialogState.NormalUpGrade.level) != null)
        params.appVersion = "1.0.6"
        s.findViewById<View>(R.id.checkUpdateLayout).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.cloud_is_latest_version) })
        // The row must be clickable again once the check has ended.
        assertTrue(s.findViewById<View>(R.id.checkUpdateLayout).isClickable)
        s.findViewById<View>(R.id.returnImage).performClick()
        assertTrue(s.isFinishing)
    }

    /** J8: rate us falls back to the web page when no store app takes market://. */
    @Test
    fun rateUsFallsBackToTheWebPage() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        shadowOf(app).checkActivities(true)
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        s.findViewById<View>(R.id.rateUsLayout).performClick()
        assertEquals(web.dataString, nextStarted { true }!!.dataString)
    }

    /** J9: main start -> normal upgrade dialog -> closing it -> announcement -> link opens a browser chooser. */
    @Test
    fun upgradeDialogThenAnnouncementAtMainStart() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Starting main queues the normal upgrade screen; it is popped and run so its fragment
        // shows.
        val upgrade = showDialogScreen(nextDialogScreen(AlertManager.DialogState.NormalUpGrade.level)!!)
        val dialog = upgrade.dialog<UpgradeDialog>("UpgradeDialog")
        assertEquals("New version 1.0.6", dialog.requireView().findViewById<TextView>(R.id.upGradeTitle).text)
        dialog.requireView().findViewById<View>(R.id.cancelImage).performClick()
        assertTrue(upgrade.get().isFinishing)
        // The closed upgrade screen is destroyed before the announcement's screen is built.
        upgrade.destroy()
        val notice = showDialogScreen(nextDialogScreen(AlertManager.DialogState.Announcement.level)!!)
        val announce = notice.dialog<AnnounceDialog>("AnnounceDialog").requireView()
        assertEquals("New servers", announce.findViewById<TextView>(R.id.announceTitle).text)
        assertEquals("Servers in Germany and Singapore are now available.", announce.findViewById<TextView>(R.id.announceContent).text)
        announce.findViewById<View>(R.id.announceLinkBtn).performClick()
        val chooser = nextStarted { true }!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the view intent whose URL comes from the announcement.
        assertEquals("http://127.0.0.1/notice/2", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
        assertTrue(notice.get().isFinishing)
    }

    /** J10: 403 type 2 -> limit dialog; 400 type 3 -> forced upgrade dialog (no close, not cancelable). */
    @Test
    fun serverRefusalsOpenTheirDialogs() {
        // For country CN the backend refuses with 403 type 2, which must open the limit screen.
        params.country = "CN"
        AlertManager.getAnnouncementInfo()
        val limit = showDialogScreen(nextDialogScreen(AlertManager.DialogState.Limit.level)!!)
        limit.dialog<LimitChinaDialog>("LimitChinaDialog").requireView().findViewById<View>(R.id.limitCloseImage).performClick()
        assertTrue(limit.get().isFinishing)

        params.country = "US"
        // For US with version 0.9 the answer is 400 type 3, which must open the forced upgrade.
        params.appVersion = "0.9"
        AlertManager.getAnnouncementInfo()
        val force = showDialogScreen(nextDialogScreen(AlertManager.DialogState.ForceUpGrade.level)!!)
        val dialog = force.dialog<UpgradeDialog>("UpgradeDialog")
        assertFalse(dialog.isCancelable)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.cancelImage).visibility)
        dialog.requireView().findViewById<View>(R.id.upGradeBtn).performClick()
        // The upgrade button opens the store, yet the forced screen must stay open and stay
        // non-cancelable after recreate.
        assertTrue(nextStarted { it.dataString?.startsWith("market://") == true } != null)
        assertFalse(force.get().isFinishing)
        assertFalse(force.recreate().dialog<UpgradeDialog>("UpgradeDialog").isCancelable)
    }

    /** Only 400/3 and 403/2 act, and only with showAlert; every error still reaches the wrapped callback. */
    @Test
    fun onlyTheTwoRefusalsAct() {
        val got = mutableListOf<Pair<Int, Int>>()
        val cb = object : DataCallback {
            override fun loadSuccess(data: String) {}
            override fun loadError(error: DataCallback.DataError) { got += error.code to error.type }
        }
        fun upgradeChecks(): Int {
            var n = 0
            // cancelAll is used only to visit the queue: the filter counts versionCheck requests
            // and returns false, so nothing is cancelled.
            RequestManager.instance!!.requestQueue.cancelAll { if (it.url.startsWith(StaticInfo.URLInfo.versionCheck)) n++; false }
            return n
        }
        // Six code/type pairs, none of them 400/3 or 403/2, so none must act.
        val quiet = listOf(400 to 1, 400 to 2, 403 to 1, 403 to 3, 404 to 2, 500 to 3)
        quiet.forEach { AlertingCallback(cb).loadError(DataCallback.DataError(it.first, it.second, "")) }
        // Passing false turns showAlert off, so the two refusals pass through without acting.
        AlertingCallback(cb, false).loadError(DataCallback.DataError(403, 2, ""))
        AlertingCallback(cb, false).loadError(DataCallback.DataError(400, 3, ""))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, upgradeChecks())
        AlertingCallback(cb).loadError(DataCallback.DataError(403, 2, ""))
        AlertingCallback(cb).loadError(DataCallback.DataError(400, 3, ""))
        // With timeout 0 waitUntil skips its loop and checks once without idling, so the limit
        // screen must already be queued when loadError returns.
        assertTrue(nextDialogScreen(AlertManager.DialogState.Limit.level, 0) != null)
        assertEquals(1, upgradeChecks())
        // Every error, quiet or acting, reaches the wrapped callback in the order given.
        assertEquals(quiet + listOf(403 to 2, 400 to 3, 403 to 2, 400 to 3), got)
    }
}
