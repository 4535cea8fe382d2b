/*
 * Base for key-value extras; every instance owns a map, but how get2 reads it is left to
 * subclasses.
 */
package viewmodel

abstract class ViewModelExtras {
    private val map = mutableMapOf<ExtrasKey, Any?>()

    fun getMap(): MutableMap<ExtrasKey, Any?> {
        return map
    }

    abstract fun get2(key: ExtrasKey): Any?

    object EmptyExtras : ViewModelExtras() {
        override fun get2(key: ExtrasKey): Any? {
            return null
        }
    }

    interface ExtrasKey
}
