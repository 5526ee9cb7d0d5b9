/*
 * ViewModelProvider.Factory that creates a ViewModel by running the initializer registered for
 * exactly the requested class. Class objects are compared by equality, so subclasses and
 * superclasses never match.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("UNCHECKED_CAST")
class InitializerViewModelFactory(
    private vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // Every matching initializer runs; the last one decides the result
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras)
            }
        }

        // If no initializer matched, this throws IllegalArgumentException naming the requested
        // class.
        requireNotNull(viewModel) {
            "No initializer set for given class ${modelClass.name}"
        }

        return viewModel as T
    }
}
