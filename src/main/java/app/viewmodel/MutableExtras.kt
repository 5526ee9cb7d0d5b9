// The backing map and the constructor of CreationExtras are internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {

    init {
        // Copies the entries once, so later changes to initialExtras are not seen here.
        map.putAll(initialExtras.map)
    }

    override fun <T> get(key: Key<T>): T? = map[key] as? T

    /**
     * Storing null keeps the key, but get still returns null, the same as an absent key.
     */
    fun <T> putValue(key: Key<T>, t: T?) {
        map[key] = t
    }
}
