/*
 * Wraps either a plain value or a Failure holding a throwable, and reports which one it holds by
 * checking the wrapped value's type.
 */
package core.functional

import java.io.Serializable
import kotlin.jvm.JvmInline

@JvmInline
value class Result<out T>(private val value: Any?) : Serializable {
    fun exceptionOrNull(): Throwable? = when (value) {
        is Failure -> value.exception
        else -> null
    }

    val isFailure: Boolean
        get() = value is Failure

    val isSuccess: Boolean
        get() = value !is Failure

    companion object

    internal class Failure(@JvmField val exception: Throwable) : Serializable {
        /**
         * Two failures are equal when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
