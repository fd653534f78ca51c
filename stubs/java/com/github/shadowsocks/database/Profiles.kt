// Stand-in for the VPN core library (not served by any registry). It builds no tunnel: a
// device-level VPN is not rebuilt here; only the members the app calls are modelled.
package com.github.shadowsocks.database

import com.github.shadowsocks.preference.DataStore

class Profile(
    var id: Long = 0,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 0,
    var method: String = "",
    var password: String = "",
)

/** Profiles kept in memory; ids are given out as 1, 2, ... */
class ProfileDao {
    private val profiles = LinkedHashMap<Long, Profile>()
    private var lastId = 0L

    fun get(id: Long): Profile? = profiles[id]
    fun isNotEmpty(): Boolean = profiles.isNotEmpty()

    internal fun create(profile: Profile): Profile {
        profile.id = ++lastId
        profiles[profile.id] = profile
        return profile
    }
    internal fun first(): Profile = profiles.values.first()
    internal fun clear() {
        profiles.clear()
        lastId = 0
    }
}

object PrivateDatabase {
    val profileDao = ProfileDao()
}

object ProfileManager {
    fun createProfile(profile: Profile = Profile()): Profile = PrivateDatabase.profileDao.create(profile)
    fun getProfile(id: Long): Profile? = PrivateDatabase.profileDao.get(id)
    fun isNotEmpty(): Boolean = PrivateDatabase.profileDao.isNotEmpty()

    /** Creates a profile when there is none; returns the selected one (profileId), else the first. */
    fun ensureNotEmpty(): Profile {
        if (!isNotEmpty()) createProfile()
        return getProfile(DataStore.profileId) ?: PrivateDatabase.profileDao.first()
    }
}
