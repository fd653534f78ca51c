// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package vpn.proxy.core.rules

import android.content.Context
import com.github.shadowsocks.Core
import java.io.File

object RuleFiles {
    /** A rule file in the no-backup directory of [context], or of the core's context by default. */
    fun getFile(name: String, context: Context? = null): File =
        File((context ?: Core.getContext()).noBackupFilesDir, name)
}
