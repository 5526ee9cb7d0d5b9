/*
 * Collects ViewModel initializers keyed by Kotlin class and builds an InitializerViewModelFactory
 * from them.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<Initializer<*>>()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        initializers += Initializer(clazz.java, initializer)
    }

    /**
     * The list is copied into an array, so initializers added after build never reach factories
     * that were already built.
     */
    fun build(): ViewModelProvider.Factory {
        return InitializerViewModelFactory(
            *initializers.toTypedArray()
        )
    }
}
