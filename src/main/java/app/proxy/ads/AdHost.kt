package app.proxy.ads

import android.content.Context

/**
 * AdManager shows ads with context and calls finish2 when closing.
 */
interface AdHost {
    val context: Context

    val timeout: Int

    val retryLimit: Int

    fun setProgress(progress: Int)

    fun finish2()
}
