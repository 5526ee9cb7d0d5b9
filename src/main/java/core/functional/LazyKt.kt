/*
 * Builds a lazy value that runs its initializer once, locked.
 */
package core.functional

fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
