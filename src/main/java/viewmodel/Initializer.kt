/*
 * Pairs a model class with the lambda that builds its instance.
 */
package viewmodel

internal class Initializer(
    val modelClass: Class<*>,
    val initializer: (ViewModelExtras) -> Any?
)
