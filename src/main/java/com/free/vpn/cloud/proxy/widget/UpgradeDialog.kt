/*
 * Shows a version upgrade prompt as a transparent-backed dialog, sized in onResume to a fraction
 * of the screen. After the view is created, upgradeState picks one of two setups. Normal upgrade
 * shows the cancel and upgrade images and is cancelable. Force upgrade hides those images, shows
 * the force image and is not cancelable. Both setups wire the upgrade button to the app market and
 * fill the title and content from versionInfo when present. Any other state leaves the view
 * unbound.
 */
package com.free.vpn.cloud.proxy.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.vpn.client.core.main.dialog.DialogCloseListener
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.VersionUpgradeInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils

class UpgradeDialog(
    val upgradeState: Int,
    val versionInfo: VersionUpgradeInfo?
) : BaseDialogFragment(upgradeState, versionInfo) {

    /**
     * Reports upgradeState to the base class, so its Back check compares the same value that was
     * passed to the constructor.
     */
    override val dialogState: Int
        get() = upgradeState

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_upgrade_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (upgradeState == AlertManager.DialogState.NormalUpGrade.level) {
            bindViews()
            this.isCancelable = true
            requireView().findViewById<ImageView>(R.id.cancelImage).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.upGradeImage).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.upGradeForceImage).visibility = View.GONE

            // Only the normal state gives the cancel image a click handler. The force state offers
            // no close control.
            requireView().findViewById<ImageView>(R.id.cancelImage)
                .setOnClickListener(DialogCloseListener(this))
        } else if (upgradeState == AlertManager.DialogState.ForceUpGrade.level) {
            bindViews()
            this.isCancelable = false
            requireView().findViewById<ImageView>(R.id.cancelImage).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.upGradeImage).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.upGradeForceImage).visibility = View.VISIBLE
        }
    }

    fun bindViews() {
        requireView().findViewById<Button>(R.id.upGradeBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // dismiss runs first and, through the base class, also finishes the activity.
                // goMarket then runs only if the fragment still has an activity. In the force
                // state the dialog stays open.
                if (upgradeState != AlertManager.DialogState.ForceUpGrade.level) {
                    dismiss()
                }
                activity?.let {
                   CommonUtils.goMarket(it)
                }
            }
        })
        // Without versionInfo, the title and content keep whatever the layout defines.
        if (versionInfo != null) {
            val textView = requireView().findViewById<TextView>(R.id.upGradeTitle)
            textView.text = versionInfo.title
            val infoView = requireView().findViewById<TextView>(R.id.upGradeInfo)
            infoView.text = versionInfo.content
        }
    }

    override fun clearViews() {

    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
        // Real metrics include system bar areas, so the fractions apply to the full display. For
        // example, 1080 by 2340 gives 864 by 1244, since 2340 × 0.532 = 1244.88 and toInt
        // truncates it. If activity is null, the metrics stay zero and the size becomes 0 by 0.
        dialog?.window?.setLayout(
            (metrics.widthPixels * 0.8).toInt(),
            (metrics.heightPixels * 0.532).toInt()
        )
    }
}
