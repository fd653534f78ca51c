package app.vpn.client.core.main.dialog

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Dismisses the dialog that owns the clicked view.
 */
class DialogCloseListener(val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
