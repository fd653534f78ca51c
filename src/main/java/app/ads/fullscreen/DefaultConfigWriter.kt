/*
 * Replaces the file "ADConfig" in the app's files directory with the JSON of a default
 * ADConfigOuter, deleting any old copy first and swallowing I/O errors; AdManager.appContext must
 * be set.
 */
package app.ads.fullscreen

import com.alibaba.fastjson.JSON
import com.free.vpn.cloud.proxy.ad.data.ADConfigOuter
import java.io.File
import java.io.IOException

object DefaultConfigWriter: Runnable {
    override fun run() {
        val file = File(AdManager.appContext!!.filesDir.absolutePath+ File.separator,"ADConfig")
        if (file.exists())
            file.delete()
        try {
            if (file.createNewFile()) {
                file.writeText(JSON.toJSONString(ADConfigOuter()))
            }
        } catch (e: IOException) { }
    }
}
