/*
 * Writes AdManager.allAdConfig as fastjson text to "config" in the external cache directory, the
 * file that ConfigFileLoader prefers over the bundled asset. It creates the file if missing and
 * returns silently when creation fails. Write errors are caught, and the stream is closed in
 * finally.
 */
package app.ads.fullscreen

import com.alibaba.fastjson.JSON
import java.io.File
import java.io.FileOutputStream

object ConfigFileSaver: Runnable {
    override fun run() {
        val configFile = File(
            AdManager.appContext?.externalCacheDir?.absoluteFile,
            "config"
        )
        if (!configFile.exists()) {
            if (!configFile.createNewFile()) {
                return
            }
        }
        configFile.exists()
        var configBytes = JSON.toJSONString(AdManager.allAdConfig).toByteArray()
        val configJson = String(configBytes)

        // Opening the stream truncates any previous contents.
        val fileOutputStream = FileOutputStream(configFile)
        try {
            fileOutputStream.write(JSON.toJSONString(AdManager.allAdConfig).toByteArray())
            fileOutputStream.flush()
        } catch (e: Exception) {
            e.message
        } finally {
            fileOutputStream.close()
        }
    }
}
