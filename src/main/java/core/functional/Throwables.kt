/*
 * Records one throwable as suppressed by another, unless both are the same object.
 */
package core.functional

import platform.PlatformSupport

object Throwables {
    @JvmStatic
    fun addSuppressed(e: Throwable, exception: Throwable) {
        if (e !== exception) {
            PlatformSupport.implementations.addSuppressed(e, exception)
        }
    }
}
