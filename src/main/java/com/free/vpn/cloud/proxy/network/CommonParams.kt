/*
 * Holds package name, app version and country, and renders them as the query string that NetWork
 * appends right after each base URL.
 */
package com.free.vpn.cloud.proxy.network

data class CommonParams(var pkg: String ="", var ver: String="",var country: String) {

    fun changeCountry(newCountry: String) {
        if (this.country != newCountry){
            this.country=newCountry
        }
    }

    /**
     * Output begins with "?", so any text appended after it must start with "&".
     */
    override fun toString(): String {
        return StringBuilder().run {
            append("?pkg=")
            append(pkg)
            append("&appVer=")
            append(ver)
            append("&country=")
            append(country)
            toString()
        }
    }
}
