/*
 * Shows a list of locations headed by a default entry and returns the chosen one to the caller
 * when the screen closes. The list is the default entry followed by the shared pendingLocations.
 * onCreate selects the first checked pending entry, or leaves the default checked if none is
 * checked. Item clicks go to LocationClickListener and the back image to FinishClickListener, and
 * both receive this activity. finish puts selectedLocation into the result, with a result code
 * chosen by hasSelection.
 */
package com.free.vpn.cloud.proxy.location

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.location.ui.FinishClickListener
import app.location.ui.Location
import app.location.ui.LocationAdapter
import app.location.ui.LocationClickListener
import com.free.vpn.cloud.proxy.R

class LocationActivity : AppCompatActivity() {
    /**
     * Starts out checked, and onCreate unchecks it when a later entry is already checked.
     */
    val defaultLocation = Location(isDefault = true, isCheck = true)
    val locations: ArrayList<Location> = arrayListOf(defaultLocation)

    var dialog: AlertDialog? = null
    /**
     * Chooses the result code in finish: 501 when true, 502 when false.
     */
    var hasSelection = false
    var selectedLocation: Location = defaultLocation

    lateinit var adapter: LocationAdapter

    companion object {
        /**
         * Shared across instances: copied into locations in onCreate and replaced with an empty
         * list when a finishing screen is destroyed.
         */
        var pendingLocations = arrayListOf<Location>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location)

        findViewById<ImageView>(R.id.returnImage).setOnClickListener(FinishClickListener(this))

        // Pending entries are appended after the default entry, so index 0 always holds the
        // default, and the scan below skips it.
        locations.addAll(pendingLocations)

        // Entry 0 is the default location; pick the first checked entry after it
        var isSet = false
        val locationSize = locations.size
        var index = 1
        // For example, with pending entries [A unchecked, B checked], the list has size 3, B at
        // index 2 is selected, and the default is unchecked.
        while (index < locationSize) {
            if (locations[index].isCheck) {
                selectedLocation = locations[index]
                isSet = true
                break
            }
            index++
        }
        defaultLocation.isCheck = !isSet

        adapter = LocationAdapter(this, locations)
        findViewById<ListView>(R.id.locationList).adapter = adapter
        findViewById<ListView>(R.id.locationList).onItemClickListener = LocationClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is cleared only when the activity is really closing, so a recreation after a
        // configuration change copies the same pending entries again.
        if (isFinishing) pendingLocations = ArrayList()
    }

    override fun finish() {
        val intent = Intent()
        // selectedLocation is sent with both result codes, so the caller always receives the
        // extra.
        intent.putExtra("ResultInfoKey", selectedLocation)
        if (hasSelection) {
            setResult(501, intent)
        } else {
            setResult(502, intent)
        }

        super.finish()
    }
}
