/*
 * Serializable location row whose defaults are the name "Auto Select" and code "-1".
 */
package com.free.vpn.cloud.proxy.location

import java.io.Serializable

class LocationData(
    var name: String = "Auto Select",
    var code: String = "-1",
    var isCheck: Boolean = false,
    var isDefault: Boolean = false
) : Serializable
