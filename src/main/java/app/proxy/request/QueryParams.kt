/*
 * Holds the package, version and country that RequestManager appends to each request URL; equality
 * and hash cover all three fields.
 */
package app.proxy.request

class QueryParams(var packageName: String, var appVersion: String, var country: String) {

    fun updateCountry(newCountry: String) {
        if (country != newCountry) country = newCountry
    }

    override fun toString(): String {
        // Example: p, 1.0, CC render as ?pkg=p&appVer=1.0&country=CC; values are inserted without
        // URL encoding.
        return "?pkg=$packageName&appVer=$appVersion&country=$country"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryParams) return false

        if (packageName != other.packageName) return false
        if (appVersion != other.appVersion) return false
        if (country != other.country) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + country.hashCode()
        return result
    }
}
