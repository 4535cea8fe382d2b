/*
 * Collects initializers in insertion order and builds a ViewModel factory from them; for a class
 * added twice, the later initializer's result wins.
 */
package viewmodel

import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class FactoryBuilder {
    private val initializers: MutableList<Initializer> = mutableListOf()

    fun addInitializer(clazz: KClass<*>, initializer: (ViewModelExtras) -> Any?) {
        val modelClass = clazz.java
        initializers.add(Initializer(modelClass, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        return InitializerFactory(*initializers.toTypedArray())
    }
}
