/*
 * Success delivers a string payload; errors carry a numeric code and type.
 */
package app.data.loader

interface DataCallback {
    fun loadSuccess(data: String)
    fun loadError(error: DataError)

    class DataError(val code: Int, val type: Int, errorInfo: String)
}
