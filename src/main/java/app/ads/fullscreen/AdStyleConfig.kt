/*
 * Holds mutable global native-ad styling: a NativeAdConfig plus gravity names.
 */
package app.ads.fullscreen

import com.free.vpn.cloud.proxy.ad.data.NativeAdConfig

object AdStyleConfig{
    var nativeAdConfig = NativeAdConfig()
    var verticalGravity = "Top"
    var horizontalGravity = "Center"
}
