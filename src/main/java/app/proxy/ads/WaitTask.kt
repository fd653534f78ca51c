/*
 * Marks AdManager's startState as 4 when the config wait expires.
 */
package app.proxy.ads

import java.util.TimerTask

/**
 * 启动广告等待连接task
 */
internal class WaitTask(private val manager: AdManager) : TimerTask() {
    override fun run() {
        manager.startState = 4
    }
}
