/*
 * Computes a value on first read and caches it; a volatile sentinel check avoids locking once the
 * value is set, and a recheck under the lock keeps two threads from both initializing.
 */
package core.functional

import java.io.Serializable

internal class SynchronizedLazyImpl<T>(
        initializer: () -> T,
        lock: Any? = null
) : Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer

    @Volatile private var _value: Any? = UninitializedValue

    // Without an explicit lock the instance itself is used as the monitor
    private val lock: Any = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            // Fast path: a value that is already set is returned without taking the lock.
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Releasing the initializer frees whatever it captured; if it throws, _value
                    // stays unset and a later read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}

internal object UninitializedValue
