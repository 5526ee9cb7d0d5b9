/*
 * One shared, overridable hook that attaches an exception to a cause as suppressed.
 */
package platform

object PlatformSupport {
    val implementations = PlatformImplementations()
}

open class PlatformImplementations {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
