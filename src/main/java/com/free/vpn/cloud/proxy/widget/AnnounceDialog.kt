/*
 * Builds the announcement popup from an AnnouncementInfo. onCreateView inflates the layout over a
 * cleared window background. onViewCreated then fills the title, content and button text, and
 * wires both tappable views to one listener class that tells them apart by a number.
 */
package com.free.vpn.cloud.proxy.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.cloud.proxy.R
import com.free.vpn.cloud.proxy.data.AnnouncementInfo

/**
 * 公告弹窗: title, content, a link button that opens the link in a browser, and a close image.
 */
class AnnounceDialog(
    dialogState: Int,
    @JvmField val announcement: AnnouncementInfo?
) : BaseDialogFragment(dialogState, announcement) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the window's default background so only the inflated layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_announce_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null announcement every text here is set to null, which a TextView shows as
        // empty.
        view.findViewById<TextView>(R.id.announceTitle).text = announcement?.title
        view.findViewById<TextView>(R.id.announceContent).text = announcement?.content
        view.findViewById<Button>(R.id.announceLinkBtn).apply {
            text = announcement?.linkText
            // 0 marks the link button and 1 the close image, so the shared listener knows which
            // one was tapped.
            setOnClickListener(AnnounceDialogClickListener(0, this@AnnounceDialog))
        }
        view.findViewById<ImageView>(R.id.announceCloseImage)
            .setOnClickListener(AnnounceDialogClickListener(1, this))
    }
}
