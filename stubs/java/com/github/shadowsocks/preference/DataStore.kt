// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.Core

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}

/**
 * The core's public settings: the app's SharedPreferences once Core.application is set, memory
 * before that. Every put tells the registered listeners.
 */
class PublicStore : PreferenceDataStore() {
    private val memory = HashMap<String, Any?>()
    private val listeners = LinkedHashSet<OnPreferenceDataStoreChangeListener>()
    private val prefs: SharedPreferences?
        get() = if (Core.ready) Core.application.getSharedPreferences("vpn_core", Context.MODE_PRIVATE) else null

    override fun getLong(key: String, defValue: Long): Long = prefs?.getLong(key, defValue) ?: (memory[key] as? Long ?: defValue)
    override fun putLong(key: String, value: Long) = put(key, value) { putLong(key, value) }

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners += listener
    }
    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners -= listener
    }

    private fun put(key: String, value: Any?, write: SharedPreferences.Editor.() -> Unit) {
        val p = prefs
        if (p != null) p.edit().apply(write).apply() else memory[key] = value
        for (listener in listeners.toList()) listener.onPreferenceDataStoreChanged(this, key)
    }

    internal fun clear() {
        memory.clear()
        listeners.clear()
    }
}

object DataStore {
    val publicStore = PublicStore()
    /** The selected profile's id (0 when none is selected). */
    val profileId: Long
        get() = publicStore.getLong("profileId", 0)
}
