/*
 * Handles taps on the location list of LocationActivity. Tapping the already checked entry does
 * nothing. Otherwise, while the VPN service state is Connected, a confirmation dialog must be
 * accepted before the selection is applied, flagged and the activity finished. When not connected,
 * the selection is applied in place and the activity stays open.
 */
package app.location.ui

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.location.LocationActivity
import com.free.vpn.cloud.proxy.main.MainActivity
import com.github.shadowsocks.bg.BaseService

class LocationClickListener(val activity: LocationActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (activity.locations[position].isCheck) return
        if (MainActivity.currentState == BaseService.State.Connected) {
            // A new dialog on every tap: a shown AlertDialog keeps its first content view.
            activity.dialog = AlertDialog.Builder(activity).create()
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.alert_location, null, false)
            dialogView.findViewById<Button>(R.id.cancelBtn).setOnClickListener {
                activity.dialog!!.dismiss()
            }
            dialogView.findViewById<Button>(R.id.disconnectBtn).setOnClickListener {
                // Selection updates selectedLocation, makes this entry the single checked one and
                // refreshes the adapter so the list redraws.
                activity.selectedLocation = activity.locations[position]
                activity.locations.forEach {
                    it.isCheck = false
                }
                activity.locations[position].isCheck = true
                activity.adapter.notifyDataSetChanged()
                activity.dialog!!.dismiss()
                // hasSelection is set only in the connected path, right before finishing.
                activity.hasSelection = true
                activity.finish()
            }
            activity.dialog!!.setView(dialogView)
            activity.dialog!!.show()
            // Size is applied after show(); example: a 1080-pixel-wide display gives a 950 by 475
            // dialog.
            val width =
                (activity.windowManager.defaultDisplay.width * 0.88).toInt()
            dialogView.layoutParams?.height = width / 2
            dialogView.layoutParams?.width = width
            activity.dialog!!.window!!.setLayout(width, (width / 2))
            // A transparent window background lets the inflated layout's own shape show.
            activity.dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            activity.selectedLocation = activity.locations[position]
            activity.locations.forEach {
                it.isCheck = false
            }
            activity.locations[position].isCheck = true
            activity.adapter.notifyDataSetChanged()
        }
    }
}
