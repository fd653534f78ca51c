package app.proxy.ads

import android.content.Context

/**
 * AdManager shows ads with context and calls finishStartPage when closing.
 */
interface AdHost {
    val context: Context

    fun getProgressMax(): Int

    fun getProgress(): Int

    fun updateProgress(progress: Int)

    fun finishStartPage()
}
