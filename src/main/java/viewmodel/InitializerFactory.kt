package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class InitializerFactory(private vararg val initializers: Initializer) :
    ViewModelProvider.Factory {
    // This lifecycle's Factory has only the one-argument create; it runs the initializers with no
    // extras.
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        create(modelClass, ViewModelExtras.EmptyExtras)

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> create(modelClass: Class<T>, extras: ViewModelExtras): T {
        var viewModel: T? = null
        // every matching initializer runs; the last one decides the result
        for (initializer in initializers) {
            if (initializer.modelClass == modelClass) {
                // A result that is not a ViewModel becomes null and replaces any earlier match.
                viewModel = initializer.initializer(extras) as? T
            }
        }
        // Also thrown when the last matching initializer returned null or a non-ViewModel.
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
    }
}
