/*
 * Base dialog fragment whose dismissal also finishes the hosting activity. Once the view exists,
 * it installs itself as the dialog's key listener. Back then dismisses unless dialogState equals
 * the force-upgrade level. It also turns off cancelling by an outside touch. On view teardown it
 * calls clearViews as a hook for subclasses.
 */
package com.free.vpn.cloud.proxy.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.free.vpn.cloud.proxy.data.AlertManager
import com.free.vpn.cloud.proxy.data.IAlertInfo

open class BaseDialogFragment(
    open val dialogState: Int,
    info: IAlertInfo?
) : DialogFragment(), DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks Back as handled. In the force-upgrade state, false is returned and
        // the key goes on to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.dialogState != AlertManager.DialogState.ForceUpGrade.level) {
            this.dismiss()
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            setOnKeyListener(this@BaseDialogFragment)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun dismiss() {
        super.dismiss()
        // Because the activity is finished after dismissal, closing the dialog by any path,
        // including Back, also ends the hosting activity.
        activity?.finish()
    }

    // Called when the view is destroyed; subclasses release view references here.
    open fun clearViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearViews runs after super.onDestroyView, so subclasses see the view already torn down.
        clearViews()
    }
}
