/*
 * Sets up the application process: the main process (the one named after the package) stores the
 * static context, starts analytics, records the first start time, initialises the ad network,
 * logging and HTTP requests, loads the ad config and fills one ad slot per ad type. After that,
 * every process configures Core, moves older storage into Core's context, starts WorkManager and
 * may load the policy. It then copies the acl assets once per install or update before reloading
 * Core. Calls to getAppContext are only valid in the main process.
 */
package com.free.vpn.cloud.proxy

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.UserManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.work.WorkManager
import app.ads.fullscreen.AdManager
import app.ads.fullscreen.AdRequestLoader
import app.ads.fullscreen.ConfigFileLoader
import app.ads.fullscreen.ConfigLoadCallback
import app.proxy.request.RequestManager
import com.facebook.ads.AudienceNetworkAds
import com.free.vpn.cloud.proxy.ad.data.ADInfo
import com.free.vpn.cloud.proxy.ad.data.SavedAD
import com.free.vpn.cloud.proxy.data.DialogManager
import com.free.vpn.cloud.proxy.data.LogKeys
import com.free.vpn.cloud.proxy.data.StaticInfo
import com.free.vpn.cloud.proxy.main.MainActivity
import com.free.vpn.cloud.proxy.utils.CloudLog
import com.free.vpn.cloud.proxy.utils.CommonUtils
import com.free.vpn.cloud.proxy.utils.MyActivityLifecycleCallback
import com.github.shadowsocks.Core
import com.github.shadowsocks.utils.DirectBoot
import com.github.shadowsocks.utils.printLog
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import vpn.proxy.core.ProxyConfig
import vpn.proxy.core.policy.PolicyManager
import vpn.proxy.core.policy.loadPolicy
import vpn.proxy.core.rules.RuleFiles
import vpn.proxy.core.settings.AppSettings
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking

/**
 * Only the main process sets up ads and analytics; every process sets up Core below.
 */
open class App : Application() {

    companion object {
        /**
         * Assigned only inside the main-process branch of onCreate, so reading it from another
         * process throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        lateinit var firebaseAnalytics: FirebaseAnalytics

        @JvmStatic
        fun getAppContext(): Context {
            return appContext
        }
    }

    /**
     * Configuration changes such as locale or night mode reload Core so it picks up the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Core.reload()
    }

    override fun onCreate() {
        super.onCreate()
        // Only the default process has the package name as its process name, so service processes
        // skip this block.
        if (this.packageName == CommonUtils.getProcessName(this)) {
            appContext = this
            DialogManager.context = this

            //init firebaseAnalytics
            firebaseAnalytics = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
            //FirstStartTime
            val firstStartPrefs = getSharedPreferences("FirstStartConfig", Context.MODE_PRIVATE)
            // A value of 0 means the key was never written, so the time is stored once and later
            // launches keep it.
            if (firstStartPrefs.getLong("firstStartTime", 0L) == 0L)
                firstStartPrefs.edit().putLong("firstStartTime", System.currentTimeMillis()).apply()

            AudienceNetworkAds.initialize(this)

            CloudLog.setDefault(this)

            //Http references
            RequestManager.getInstance(this)

            AdManager.appContext = this
            AdManager.adRequestLoader = AdRequestLoader.getInstance(this)
            // The config file loads on its own thread while the ad config request below runs at
            // the same time, with the result going to ConfigLoadCallback.
            Thread(ConfigFileLoader).start()

            AdManager.appContext?.let { it ->
                val requestManager = RequestManager.getInstance(it)
                requestManager.requestChecked(
                        url = StaticInfo.URLInfo.GetADConfig,
                        listener = ConfigLoadCallback()
                )
            }
            // Each ad type gets an ADInfo and an empty SavedAD under its enum name, so both maps
            // have an entry per type before the activity callbacks are registered.
            for (entry in AdManager.AdShowType.values()) {
                AdManager.adInfos[entry.name] = ADInfo(entry).apply {
                    AdManager.appContext?.let {
                        setSelf(it)
                    }
                }
                AdManager.savedAds[entry.name] = SavedAD(null, 0L, null)
            }
            registerActivityLifecycleCallbacks(MyActivityLifecycleCallback())

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            CloudLog.log()
            val commonInfoPrefs =
                    getSharedPreferences("CommonInfo", Context.MODE_PRIVATE)
            // A missing key gives the empty default, which still replaces myIp.
            commonInfoPrefs.getString("myIp", "")?.let {
                StaticInfo.Data.myIp = it
            }
            CommonUtils.LogInfo2FireBaseWithIp(LogKeys.function_loading)
        }
        // Core.application must be set before the getContext and getPackageInfo calls below use
        // it.
        Core.application = this
        Core.config = ProxyConfig(MainActivity::class)
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, config.db and custom-rules are moved from this context into
            // Core's context.
            Core.getContext().moveDatabaseFrom(this, "config.db")
            // A readable old file has its text copied to the new location and is then deleted, so
            // the move runs only once.
            RuleFiles.getFile("custom-rules", this).let { old ->
                if (old.canRead()) {
                    RuleFiles.getFile("custom-rules").writeText(old.readText())
                    old.delete()
                }
            }
        }
        // enable coroutine debug mode
        System.setProperty("kotlinx.coroutines.debug", "on")
        WorkManager.initialize(Core.getContext(), androidx.work.Configuration.Builder().build())
        if (Build.VERSION.SDK_INT >= 24) {
            if (AppSettings.isDirectBoot) {
                val um = ContextCompat.getSystemService(this, UserManager::class.java)
                // Runs only when direct boot is enabled, the UserManager is available and the user
                // is unlocked.
                if (um != null && um.isUserUnlocked) DirectBoot.a()
            }
        }
        if (AppSettings.needsPrompt && !PolicyManager.isAccepted) run {
            // runBlocking holds the calling thread until loadPolicy finishes, and only when a
            // prompt is needed and the policy is not yet accepted.
            runBlocking { loadPolicy() }
        }
        // handle upgrade/install
        if (AppSettings.prefs.getLong("assetUpdateTime", -1) != Core.getPackageInfo().lastUpdateTime) {
            val am = getAssets()
            try {
                // Each file under assets/acl overwrites its copy in noBackupFilesDir; an
                // IOException stops the remaining copies and is logged, and the update time is
                // saved anyway.
                for (file in am.list("acl")!!) am.open("acl/$file").use { input ->
                    File(Core.getContext().noBackupFilesDir, file).outputStream()
                            .use { output -> input.copyTo(output) }
                }
            } catch (e: IOException) {
                printLog(e)
            }
            AppSettings.prefs.putLong("assetUpdateTime", Core.getPackageInfo().lastUpdateTime)
            // Both branches end in Core.reload().
            Core.reload()
        }
        else Core.reload()
    }

}
