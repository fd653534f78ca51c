/*
 * Walks the app's activity chain the way Android would. It resolves the LAUNCHER activity, sets it
 * up, and draws the window and any dialog windows into a PNG. It then waits for whichever activity
 * any screen starts next, repeating until none appears or eight screens have been shown.
 */
package com.free.vpn.cloud.proxy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test run): starts the app as Android does (App, then
 * the LAUNCHER activity, then each activity that one starts) against the stub backend, and writes a
 * PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the launcher intent within the app's package and takes the first matching
        // activity.
        var intent: Intent? = launcher.setClassName(app, app.packageManager.queryIntentActivities(launcher, 0)[0].activityInfo.name)
        val dir = File("target/screens").apply { mkdirs() }
        val started = mutableListOf<Activity>()
        // The limit of 8 stops the loop if screens keep starting one another.
        while (intent != null && started.size < 8) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            started += activity
            // The condition never holds, so this only lets 1500 ms pass for the screen to settle;
            // the result is ignored.
            waitUntil(1500) { false }
            // Zero-padded numbers keep files in start order, for example "03-MainActivity.png".
            val file = File(dir, "%02d-%s.png".format(started.size, activity.javaClass.simpleName))
            screenshot(activity, file)
            println("screen: $file")
            // Reset so that if nothing starts within 15 s the loop ends.
            intent = null
            waitUntil(15000) {
                // Checks every activity started so far, then the application. Taking an intent
                // consumes it, and only one aimed at this package ends the wait.
                intent = started.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity
                intent?.component?.packageName == app.packageName
            }
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // At least 1×1, since a bitmap cannot have a zero size when the view has not been laid
        // out.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A gray backdrop makes transparent areas of the window visible.
        canvas.drawColor(Color.LTGRAY)
        root.draw(canvas)
        // dialogs have windows of their own, drawn centred over the screen
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { fragment ->
            val view = (fragment as? DialogFragment)?.dialog?.window?.decorView ?: return@forEach
            canvas.save()
            // Centres the dialog: a 1080-wide screen and an 800-wide dialog give an offset of 140.
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
