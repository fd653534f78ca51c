package app.core.common.utils

object CollectionUtils {
    /**
     * Sorts the list in place by its elements' own order.
     */
    fun <T : Comparable<T>> sortList(list: MutableList<T>) {
        list.sort()
    }
}
