/*
 * Collects stateless helpers for the app: device and package lookups, opening the store listing,
 * time-window checks, ranking proxy servers by ping delay, turning a ProxyInfo into the selected
 * Shadowsocks profile, and sending analytics events. getIpConfigByNetDelay runs pingIp for every
 * server on a pool and sorts the list once all pings have finished. setProfile writes the chosen
 * server into StaticInfo and the profile database. LogInfo2FireBaseWithIp adds the encoded current
 * IP and then hands off to LogInfoToFireBase.
 */
package com.free.vpn.cloud.proxy.utils

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64

import com.free.vpn.cloud.proxy.App
import com.free.vpn.cloud.proxy.data.ProxyInfo
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.utils.printLog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.sql.SQLException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors

object CommonUtils {
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * 前往 Google Play
     */
    fun goMarket(context: Context) {
        val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a task of its own.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )

        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // Devices with no handler for market links fall back to the web listing; if nothing
            // handles that either, this second startActivity throws.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }

    fun timeMillToSecond(millTime: Long): Int {
        // Integer division truncates, so 1999 ms gives 1; dividing before toInt keeps the value
        // small enough for Int in most cases, and only values above Int.MAX_VALUE seconds wrap.
        return (millTime / 1000).toInt()
    }

    /**
     * 当前时间是否仍在 lastTime 之后的 timeSpan 之内
     */
    fun timeIsInSpan(lastTime: Long, timeSpan: Long = 3600 * 1000): Boolean{
        val curTime = System.currentTimeMillis()
        // The end is inclusive: with lastTime 0 and the default span of 3,600,000 ms, a current
        // time of exactly 3,600,000 still counts as inside, and a lastTime in the future always
        // yields true.
        return curTime <= lastTime + timeSpan
    }

    fun getCalendar(timeStamp: Long): Calendar {
        // Calendar.getInstance uses the default time zone, so the same-day check below follows the
        // device's local calendar.
        val calendar = Calendar.getInstance()
        val date = Date(timeStamp)
        calendar.time = date
        return calendar
    }
    fun isToday(lastTime: Long): Boolean{
        val curTimeCalendar = getCalendar(System.currentTimeMillis())
        val lastTimeCalendar = getCalendar(lastTime)
        // ERA, YEAR and DAY_OF_YEAR together name one local day; DAY_OF_YEAR alone would also
        // match the same date in another year.
        return curTimeCalendar.get(Calendar.ERA) == lastTimeCalendar.get(Calendar.ERA)
                && curTimeCalendar.get(Calendar.DAY_OF_YEAR) == lastTimeCalendar.get(Calendar.DAY_OF_YEAR)
                && curTimeCalendar.get(Calendar.YEAR) == lastTimeCalendar.get(Calendar.YEAR)
    }

    /**
     * 并发 ping 列表中的所有服务器，全部结束后排序并回调
     */
    fun getIpConfigByNetDelay(array: ArrayList<ProxyInfo>, timeOut: Int, callback: () -> Unit) {

        // At most 20 pings run at once, and any further servers wait in the pool's queue.
        val threadPool = Executors.newFixedThreadPool(20)

        for (proxyInfo in array) {
            threadPool.execute {
                // Each task writes only its own element's timeOut, so the list itself is not
                // reordered until every task has ended.
                proxyInfo.timeOut = pingIp(proxyInfo.host, timeOut)
            }
        }

        // shutdown lets queued tasks finish but accepts no new ones, and isTerminated turns true
        // only after all of them complete.
        threadPool.shutdown()

        // A separate thread polls every 50 ms so the caller is not blocked; the sort and the
        // callback therefore run on this background thread.
        Thread {
            while (true) {
                if (threadPool.isTerminated) {
                    break
                }
                Thread.sleep(50)
            }

            // The sort uses ProxyInfo's own compareTo, and it runs only after every timeOut has
            // been set.
            array.sort()
            callback()
        }.start()

    }

    /**
     * 返回 ping 统计结果行中的总耗时（毫秒）
     */
    fun pingIp(ip: String, timeOut: Int): Int {
        // -c 3 sends three echo requests and -w sets an overall deadline in seconds, so the reads
        // below block until ping prints its output or exits.
        val p: Process = Runtime.getRuntime().exec("ping -c 3 -w $timeOut $ip ")
        val ins = p.inputStream
        val isr = InputStreamReader(ins)
        val br = BufferedReader(isr)
        var line = br.readLine()
        val buffer = StringBuffer()
        var afterStatistics = false
        var timeText = ""
        while (line != null) {
            // This reads the line after "--- ... statistics ---". For example, "3 packets
            // transmitted, 3 received, 0% packet loss, time 2003ms" gives 2003. If no statistics
            // line appears (e.g. a host that can't be resolved), timeText stays empty and
            // Int.MAX_VALUE is returned, so the host sorts as the slowest.
            if (afterStatistics) {
                // If "time " is missing, index is -1 and the substring starts at offset 4, which
                // normally leaves non-numeric text and so gives Int.MAX_VALUE.
                val index: Int = line.indexOf("time ")
                timeText = line.substring(index + 5)
                break
            }
            if (!afterStatistics && line.contains("statistics ---")) {
                afterStatistics = true
            }
            buffer.append(line)
            line =  br.readLine()
        }
        // The reader and the process are released as soon as the summary line has been read, and
        // any later output is ignored.
        br.close()
        p.destroy()
        // "2003ms" becomes 2003; any other text that is not a number maps to Int.MAX_VALUE.
        return timeText.replace("ms", "").toIntOrNull() ?: Int.MAX_VALUE
    }

    fun setProfile(proxyInfo: ProxyInfo): Boolean {
        // An empty host means there is no usable server, so nothing is stored and false is
        // returned.
        if (proxyInfo.host == "") return false
        StaticInfo.URLInfo.ssHost = proxyInfo.host
        StaticInfo.Data.proxyInfo = proxyInfo
        val profile = Profile()
        profile.host = proxyInfo.host
        profile.remotePort = proxyInfo.port
        profile.method = proxyInfo.method
        profile.password = proxyInfo.pwd
        profile.name = proxyInfo.countryName + " " + proxyInfo.city
        ProfileManager.createProfile(profile)
        val profileId: Long = profile.id
        // 切换到新建的配置，读取失败时改用一个新的默认配置
        val stored: Profile? = try {
            val profileDao = PrivateDatabase.profileDao
            profileDao.get(profileId)
        } catch (ex: SQLiteCantOpenDatabaseException) {
            // A database that cannot be opened is rethrown to the caller as IOException, while
            // other SQL errors are logged and lead to the fallback profile.
            throw IOException(ex)
        } catch (ex: SQLException) {
            printLog(ex)
            null
        }
        val selected = stored ?: ProfileManager.ensureNotEmpty()
        // Storing the id under "profileId" in the public store marks the profile as selected; the
        // method returns true even when the fallback profile was chosen.
        DataStore.publicStore.putLong("profileId", selected.id)
        return true
    }

    //返回进程的名字
    fun getProcessName(context: Context): String? {
        val pid = android.os.Process.myPid()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // orEmpty guards against a null process list, so the loop ends and null is returned
        // instead of crashing.
        for (appProcess in activityManager.runningAppProcesses.orEmpty()) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    fun LogInfoToFireBase(key: String, info: Bundle? = null) {
        // Empty keys are dropped before they reach Firebase Analytics.
        if (key == "")return
        App.firebaseAnalytics.logEvent(key, info)
    }

    fun LogInfo2FireBaseWithIp(key: String, info: Bundle? = null) {
        if (key == "")return
        // When a Bundle is passed in, it is the caller's own Bundle that putString modifies.
        val data = info ?: Bundle()
        // Stores the Base64 form of myIp under "test"; Base64.DEFAULT adds a line break to the end
        // of the text.
        data.putString("test", String(Base64.encode(StaticInfo.Data.myIp.toByteArray(), Base64.DEFAULT)))
        String(Base64.encode(StaticInfo.Data.myIp.toByteArray(), Base64.DEFAULT))
        String(Base64.encode(StaticInfo.Data.myIp.toByteArray(), Base64.DEFAULT))
        StaticInfo.Data.myIp
        LogInfoToFireBase(key, data)
    }

    // 日志输出已关闭
    fun logInfo(key:String, info:String) {
    }
}
