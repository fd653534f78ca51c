/*
 * Feeds a list of Location entries to a list view, inflating location_item rows and reusing
 * recycled ones. Position 0 is always drawn as the automatic-selection row with its own icon,
 * localized label and visible highlight background, ignoring the entry's name. Every other row
 * shows its name, a flag looked up by resource name, and a check mark only when selected.
 */
package app.location.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.widget.CircleImageView

class LocationAdapter(var context: Context, var list: ArrayList<Location>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // Recycled rows are reused as they are, so each branch below must reset every view the
        // other branch changes, such as the highlight background's visibility.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.location_item, parent, false)
        }
        val location = list[position]
        if (position == 0) {
            view!!.findViewById<CircleImageView>(R.id.flagImg).setImageResource(R.mipmap.smart_icon)
            view.findViewById<ImageView>(R.id.checkStateImg)
                .setImageResource(if (location.isCheck) R.mipmap.smart_check else R.mipmap.smart_uncheck)
            view.findViewById<TextView>(R.id.locationName).apply {
                text = context.resources.getString(R.string.cloud_auto_select)
            }
            view.findViewById<ImageView>(R.id.smartBgImg).apply {
                visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<ImageView>(R.id.smartBgImg).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.locationName).text = "${location.name}"

            val res = context.resources
            // flag drawables are named after the location name without spaces
            val alias = "${location.name}".replace(" ", "").toLowerCase()
            // Example: "United States" becomes "unitedstates"; getIdentifier returns 0 when no
            // mipmap has that name.
            val id =
                res.getIdentifier(alias, "mipmap", context.packageName)
            if (id != 0) {
                view.findViewById<CircleImageView>(R.id.flagImg).setImageResource(id)
            } else {
                view.findViewById<CircleImageView>(R.id.flagImg).setImageResource(R.mipmap.unknow_country)
            }
            // Clearing the drawable matters because a recycled row may still show a check.
            if (!location.isCheck) {
                view.findViewById<ImageView>(R.id.checkStateImg).setImageDrawable(null)
            } else {
                view.findViewById<ImageView>(R.id.checkStateImg).setImageResource(R.mipmap.check)
            }
        }
        return view!!
    }
}
