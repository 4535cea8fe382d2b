/*
 * Extras whose values can be added after creation, starting from a copy of another extras object's
 * entries.
 */
package viewmodel

import viewmodel.ViewModelExtras.ExtrasKey

internal class MutableExtras(initialExtras: ViewModelExtras = ViewModelExtras.EmptyExtras) :
    ViewModelExtras() {
    init {
        getMap().putAll(initialExtras.getMap())
    }

    override fun get2(key: ExtrasKey): Any? {
        return getMap()[key]
    }

    fun put2(key: ExtrasKey, value: Any?) {
        getMap()[key] = value
    }
}
