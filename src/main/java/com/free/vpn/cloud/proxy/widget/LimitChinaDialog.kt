/*
 * Shows the region notice as a dialog with no payload, passing null to the base class. The only
 * control wired is the close image, which dismisses this dialog through DialogCloseListener.
 */
package com.free.vpn.cloud.proxy.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.vpn.client.core.main.dialog.DialogCloseListener
import com.free.vpn.cloud.proxy.R

/**
 * The notice shown when the server refuses the user's region; closing it ends the screen.
 */
class LimitChinaDialog(dialogState: Int) : BaseDialogFragment(dialogState, null) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cleared so the window adds no default background around the layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_limit_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener dismisses the fragment it is given, so this dialog itself is passed.
        view.findViewById<ImageView>(R.id.limitCloseImage).setOnClickListener(DialogCloseListener(this))
    }
}
