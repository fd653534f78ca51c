/*
 * Defines the start-screen presenter contract; the companion holds shared timeouts in seconds,
 * which getOperating overwrites from the server.
 */
package com.free.vpn.cloud.proxy.startpage

interface IStartPagePresenter {
    fun getConfig()
    fun getOperating()
    fun getAD()
    fun startCountDown()
    fun start()
    fun close()
    fun adClosed()
    fun onResume()
    fun onPause()
    companion object {
        var adTimeOut:Int = 8
        var configTimeOut:Int = 10
        var loadingAdTimeOut:Int = 8
    }

}
