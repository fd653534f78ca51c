// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import vpn.proxy.core.ProxyConfig

/** The core's entry point. */
object Core {
    private var app: Application? = null

    /** Setting the application starts a fresh core (as a new process would): no profiles, Idle. */
    var application: Application
        get() = checkNotNull(app) { "Core.application is not set" }
        set(value) {
            reset()
            app = value
        }
    lateinit var config: ProxyConfig

    internal val ready get() = app != null

    /** The service state, changed only on the main looper, in the order it is reported. */
    internal var state = BaseService.State.Idle
        private set
    internal val connections = LinkedHashSet<ShadowsocksConnection>()

    fun getContext(): Context =
        if (Build.VERSION.SDK_INT >= 24) application.createDeviceProtectedStorageContext() else application

    fun getPackageInfo(): PackageInfo = application.packageManager.getPackageInfo(application.packageName, 0)

    /** Nothing to reload: the stand-in holds no configuration derived from the locale. */
    fun reload() {}

    /** Connecting, then Connected with the selected profile's name, or Failed when none is selected. */
    fun startService() {
        val profile = ProfileManager.getProfile(DataStore.profileId)
        post {
            report(BaseService.State.Connecting, null, null)
            if (profile == null) report(BaseService.State.Failed, null, "no profile selected")
            else report(BaseService.State.Connected, profile.name, null)
        }
    }

    /** Stopping (when the service can stop), then Stopped. */
    fun stopService() = post {
        if (state.canStop) report(BaseService.State.Stopping, null, null)
        report(BaseService.State.Stopped, null, null)
    }

    internal fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun report(newState: BaseService.State, profileName: String?, msg: String?) {
        state = newState
        for (connection in connections.toList()) connection.callback?.stateChanged(newState, profileName, msg)
    }

    private fun reset() {
        state = BaseService.State.Idle
        connections.clear()
        PrivateDatabase.profileDao.clear()
        DataStore.publicStore.clear()
    }
}
