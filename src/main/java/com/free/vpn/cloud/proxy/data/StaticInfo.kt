/*
 * Keeps process-wide values in companion objects: service URLs built from one backend address,
 * analytics event names, and mutable runtime data. The URL strings are built once, when URLInfo's
 * companion is first initialised. The cloud.backend property must therefore be set before that
 * point to take effect. Setting myIp also saves it to the CommonInfo preferences.
 */
package com.free.vpn.cloud.proxy.data

import android.content.Context
import com.free.vpn.cloud.proxy.App

class StaticInfo {
    class URLInfo {
        companion object {
            // System property "cloud.backend" (e.g. "http://127.0.0.1:18080") replaces the fixed addresses.
            private val backend: String? = System.getProperty("cloud.backend")
            @JvmStatic
            val CommonIp: String = backend ?: "https://admin.service.example"
            @JvmStatic
            var CommonLogIp: String=backend ?: "https://stats.service.example"
                private set
            /**
             * Endpoints append paths to CommonIp. Some end in a slash and others don't.
             */
            val getIp: String = "${CommonIp}/api/gen/ip/"
            val versionCheck: String = "${CommonIp}/api/gen/upgrade/"
            val getAnnouncement: String = "${CommonIp}/api/gen/notice/"
            val getProxyConfigInfo: String = "${CommonIp}/api/proxy/instance/"
            val GetADConfig: String = "${CommonIp}/api/gen/ads/"
            val getOperatingInfo: String = "${CommonIp}/api/gen/sts/"
            val getProxyConfigInfos: String = "${CommonIp}/api/proxy/instances"
            var ssHost: String = backend?.let { java.net.URI(it).authority } ?: "203.0.113.10"
            var cloudLog:String="$CommonLogIp/logs/"
                private set
            val getServices: String = "${CommonIp}/api/proxy/servs"
            /**
             * Reads ssHost on each call, so reassigning ssHost changes the result.
             */
            fun BeatUrl(): String {
                return "https://$ssHost/keep/"
            }
        }
    }

    class FireBaseKeys {
        companion object {
            var START_TO_RESULT = "start_to_result"
            var START_TO_ADPREPARED = "start_to_adprepared"
            var START_TO_ADSHOW = "start_to_adshow"
        }
    }

    class Data {
        companion object {
            var proxyInfo: ProxyInfo? = null
            var mainActivityIsFront: Boolean = false
            var isAlive: Boolean = false
            private var admobDebugId = "ca-app-pub-3940256099942544/1033173712"
            private var admobReleaseId = "YOUR_ADMOB_AD_UNIT_ID"
            // Always reports the release unit id, whatever was stored
            var adMobId: String = ""
                get() = admobReleaseId
            var myIp: String = ""
                set(value) {
                    field = value
                    // The in-memory field is set first, then the value is written asynchronously
                    // through apply.
                    App.getAppContext().getSharedPreferences("CommonInfo", Context.MODE_PRIVATE).edit().putString("myIp", field).apply()
                }
        }
    }
}
