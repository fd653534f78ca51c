/*
 * Loads the ad configuration into AdManager.allAdConfig when run. It reads the cached file
 * "config" in the external cache directory if that exists, and otherwise the bundled AdConfig.json
 * asset. It then parses the text with fastjson into ADConfigOuter and calls sortInfo on the
 * result. Any exception while reading or parsing leaves a fresh default ADConfigOuter in place
 * before sorting.
 */
package app.ads.fullscreen

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object ConfigFileLoader: Runnable {
    override fun run() {
        var allAdConfig: String? = null
        try {
            val builder = StringBuffer()
            // If the context or its external cache directory is null, File treats the parent as
            // absent and the path is just "config".
            val configFile = File(AdManager.appContext?.externalCacheDir?.absoluteFile, "config")
            configFile.exists()
            // Without a cached config the bundled asset is used
            if (!configFile.exists()) {
                val inputStream = AdManager.appContext?.assets?.open("AdConfig.json")
                // The asset is copied in chunks of up to 1024 chars, each appended as read.
                InputStreamReader(inputStream).use { bis ->
                    var i: Int
                    val length = 1024
                    val buf = CharArray(length)
                    while (true) {
                        i = bis.read(buf)
                        if (i == -1) break
                        val cur = String(buf, 0, i)
                        builder.append(cur)
                    }
                }
            } else {
                val fileInputStream = FileInputStream(configFile)
                val inputStreamReader =
                    InputStreamReader(fileInputStream)
                // Lines are joined without their line breaks, which JSON parsing tolerates.
                BufferedReader(inputStreamReader).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        builder.append(line)
                        line = reader.readLine()
                    }
                }
                allAdConfig = builder.toString()
            }
            AdManager.allAdConfig = JSON.parseObject(
                builder.toString(),
                ADConfigOuter::class.java
            )
        } catch (e: Exception) {
            // Read or parse failures fall back to an empty default config.
            AdManager.allAdConfig = ADConfigOuter()
        }
        AdManager.allAdConfig.sortInfo()
    }
}
