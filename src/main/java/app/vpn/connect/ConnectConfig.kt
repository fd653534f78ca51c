/*
 * Holds mutable, process-wide connect settings shared through the ConnectSettings companion.
 */
package app.vpn.connect

interface ConnectConfig {
    companion object ConnectSettings {
        var timeoutSeconds: Int = 10
        var delayMode: Int = 2
        var connectSeconds: Int = 8
        var sampleSize: Int = 3
    }
}
