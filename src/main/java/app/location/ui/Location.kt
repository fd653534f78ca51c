/*
 * Serializable location entry whose defaults describe an unchecked automatic-selection row.
 */
package app.location.ui

import java.io.Serializable

class Location(
    var name: String = "Auto Select",
    var code: String="-1",
    var isCheck: Boolean = false,
    var isDefault: Boolean = false
): Serializable {
}
