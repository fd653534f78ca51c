/*
 * ListView adapter over a list of LocationData rows that inflates location_item views or reuses
 * recycled ones. Position 0 is always drawn as the auto-select entry, with its own icon, check
 * images, label and a visible background, whatever its stored name. Every other row shows its name
 * and a flag looked up by that name. It also shows a check mark only when that row is selected.
 */
package com.free.vpn.cloud.proxy.location

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.widget.CircleImageView

class LocationAdapter(var context: Context, var list: ArrayList<LocationData>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        var view: View? = convertView
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.location_item, viewGroup, false)
        }
        val data = list.get(position)
        // Both branches set all four child views, because a recycled view may still carry state
        // from a row of the other kind.
        if (position == 0) {
            view!!.findViewById<CircleImageView>(R.id.flagImg)
                .setImageResource(R.mipmap.smart_icon)
            view.findViewById<ImageView>(R.id.checkStateImg)
                .setImageResource(if (data.isCheck) R.mipmap.smart_check else R.mipmap.smart_uncheck)
            view.findViewById<TextView>(R.id.locationName)
                .setText(context.getResources().getString(R.string.cloud_auto_select))
            view.findViewById<ImageView>(R.id.smartBgImg).setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<ImageView>(R.id.smartBgImg).setVisibility(View.GONE)
            view.findViewById<TextView>(R.id.locationName).setText(data.name)
            val res = context.getResources()
            // 国旗图片按去掉空格的小写国家名查找
            val resId = res.getIdentifier(
                data.name.replace(" ", "").toLowerCase(),
                "mipmap",
                context.getPackageName()
            )
            // getIdentifier returns 0 when no mipmap has that name; for example, "United States"
            // is looked up as unitedstates, and a miss falls back to the unknown-country image.
            if (resId != 0) {
                view.findViewById<CircleImageView>(R.id.flagImg).setImageResource(resId)
            } else {
                view.findViewById<CircleImageView>(R.id.flagImg)
                    .setImageResource(R.mipmap.unknow_country)
            }
            if (!data.isCheck) {
                // Clearing the drawable leaves unselected rows without any mark.
                view.findViewById<ImageView>(R.id.checkStateImg).setImageDrawable(null)
            } else {
                view.findViewById<ImageView>(R.id.checkStateImg).setImageResource(R.mipmap.check)
            }
        }
        return view
    }
}
