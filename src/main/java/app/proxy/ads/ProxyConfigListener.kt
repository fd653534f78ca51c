/*
 * Handles the proxy-config reply started by AdManager.start: success parses ProxyInfo, applies it
 * with CommonUtils.setProfile and sets startState 1, while failure first ensures a stored profile
 * exists and then sets startState 3.
 */
package app.proxy.ads

import android.database.sqlite.SQLiteCantOpenDatabaseException
import app.data.loader.DataCallback
import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.utils.printLog
import java.io.IOException
import java.sql.SQLException

/**
 * 选择代理节点
 */
internal class ProxyConfigListener(private val manager: AdManager) : DataCallback {
    override fun loadError(dataError: DataCallback.DataError) {
        // An unopenable database is rethrown as IOException; other SQL errors go to printLog and
        // count as no saved profile.
        val thereIsAvailableId: Boolean = try {
            PrivateDatabase.profileDao.isNotEmpty()
        } catch (e: SQLiteCantOpenDatabaseException) {
            throw IOException(e)
        } catch (e: SQLException) {
            printLog(e)
            false
        }
        if (!thereIsAvailableId) {
            // 没有已保存的配置时新建一个，并保存其id
            val id: Long = ProfileManager.createProfile().id
            DataStore.publicStore.putLong("profileId", id)
        }
        // Once WaitTask has set 4, a late reply leaves startState untouched; otherwise the timer
        // is cancelled so it can no longer set 4.
        if (manager.startState != 4) {
            manager.waitTimer.cancel()
            manager.startState = 3
        }
    }

    override fun loadSuccess(obj: String) {
        // A success after the wait expired is discarded without applying the profile.
        if (manager.startState != 4) {
            manager.waitTimer.cancel()
            val proxyInfo: ProxyInfo = JSON.parseObject(obj, ProxyInfo::class.java)
            CommonUtils.setProfile(proxyInfo)
            manager.startState = 1
        }
    }
}
