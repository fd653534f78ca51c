package app.proxy.ads

import android.content.Context

/**
 * AdManager shows ads with context and calls finish2 when closing.
 */
interface AdHost {
    val context: Context

    fun getTimeout(): Int

    fun getRetryLimit(): Int

    fun updateProgress(progress: Int)

    fun finish2()
}
