package com.free.vpn.cloud.proxy.data

import android.content.Context
import com.free.vpn.cloud.proxy.App

class StaticInfo {
    class URLInfo {
        companion object {
            @JvmStatic
            val CommonIp: String = "https://admin.service.example"
            @JvmStatic
            var CommonLogIp: String="https://stats.service.example"
                private set
            /**
             * These URLs are built once at companion initialization from CommonIp.
             */
            val GetIp: String = "${CommonIp}/api/gen/ip/"
            val VersionCheck: String = "${CommonIp}/api/gen/upgrade/"
            val GetAnnouncement: String = "${CommonIp}/api/gen/notice/"
            val GetProxyConfigInfo: String = "${CommonIp}/api/proxy/instance/"
            val GetADConfig: String = "${CommonIp}/api/gen/ads/"
            val GetOperatingInfo: String = "${CommonIp}/api/gen/sts/"
            val GetProxyConfigInfos: String = "${CommonIp}/api/proxy/instances"
            var ssHost: String = "203.0.113.10"
            /**
             * Interpolated once at initialization, so it keeps the CommonLogIp value of that
             * moment.
             */
            var CloudLog:String="$CommonLogIp/logs/"
                private set
            val GetServices: String = "${CommonIp}/api/proxy/servs"
            /**
             * Reads ssHost on every call, so reassigning ssHost changes the URL immediately.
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
            /**
             * The getter returns only the in-memory value, empty until first assigned.
             */
            var myIp: String = ""
                set(value) {
                    field = value
                    // Each assignment is also saved under "myIp" in the "CommonInfo" preferences;
                    // apply() writes in the background.
                    App.getAppContext().getSharedPreferences("CommonInfo", Context.MODE_PRIVATE).edit().putString("myIp", field).apply()
                }
        }
    }
}
