/*
 * Parses a category response and appends a Location to the activity's list for each "basic" entry
 * that has a "ctr" object; load errors are ignored.
 */
package app.vpn.connect

import app.data.loader.DataCallback
import app.location.ui.Location
import com.free.vpn.cloud.proxy.main.MainActivity
import org.json.JSONObject

internal class CategoryLoadCallback(private val activity: MainActivity) : DataCallback {
    override fun loadSuccess(data: String) {
        val basicArray = JSONObject(data).optJSONArray("basic")
        if (basicArray != null) {
            val length = basicArray.length()
            for (i in 0 until length) {
                val ctr = basicArray.optJSONObject(i).optJSONObject("ctr")
                if (ctr != null) {
                    // Entries are appended and never cleared here, so each successful load adds to
                    // the list.
                    activity.locations.add(
                        Location(
                            ctr.optString("name", ""),
                            ctr.optString("code", "-1")
                        )
                    )
                }
            }
        }
    }

    override fun loadError(error: DataCallback.DataError) {
    }
}
