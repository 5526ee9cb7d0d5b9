/*
 * Pins the behaviour of small core helpers: lazy retries after a failed first computation, Result
 * and throwOnFailure carry failures, and addSuppressed ignores self-suppression. It also covers
 * FileReadException messages, stream copy and formatOrZero, the number formatter that falls back
 * to "0".
 */
package core.functional

import app.util.formatOrZero
import fileio.FileReadException
import fileio.copy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class CoreHelpersTest {

    @Test
    fun lazyComputesOnceAndAgainAfterAThrow() {
        var calls = 0
        // The first call throws, so nothing is cached, and the next read runs the initializer
        // again.
        val value = lazy {
            calls++
            if (calls == 1) throw IllegalStateException("first")
            "value $calls"
        }
        assertFalse(value.isInitialized())
        assertEquals("Lazy value not initialized yet.", value.toString())
        try {
            value.value
        } catch (expected: IllegalStateException) {
        }
        assertEquals("value 2", value.value)
        assertEquals("value 2", value.value)
        // There are two calls in total: one failed, and one whose value is then reused.
        assertEquals(2, calls)
        assertTrue(value.isInitialized())
    }

    @Test
    fun resultKeepsAFailureAndThrowOnFailureRethrowsIt() {
        val exception = IllegalArgumentException("bad")
        val failure = Result<String>(createFailure(exception))
        assertTrue(failure.isFailure)
        assertSame(exception, failure.exceptionOrNull())
        // null is a valid success value, not a failure.
        val success = Result<String?>(null)
        assertTrue(success.isSuccess)
        assertEquals(null, success.exceptionOrNull())

        // throwOnFailure(null) returns normally; only a failure object is rethrown, as the same
        // instance.
        throwOnFailure(null)
        try {
            throwOnFailure(createFailure(exception))
            throw AssertionError("no throw")
        } catch (thrown: IllegalArgumentException) {
            assertSame(exception, thrown)
        }
    }

    @Test
    fun addSuppressedSkipsTheThrowableItself() {
        val error = IllegalStateException("outer")
        val other = RuntimeException("inner")
        // Adding the throwable to itself is skipped, so only other ends up suppressed.
        Throwables.addSuppressed(error, error)
        Throwables.addSuppressed(error, other)
        assertEquals(listOf(other), error.suppressed.toList())
    }

    @Test
    fun fileMessagesAndStreamCopy() {
        assertEquals("/a -> /b: denied", FileReadException(File("/a"), File("/b"), "denied").message)
        // With no second file and no reason, the message is just the first path.
        assertEquals("/a", FileReadException(File("/a"), null, null).message)

        val data = ByteArray(10) { it.toByte() }
        val out = ByteArrayOutputStream()
        // copy returns the total byte count, 10, even though the third argument of 3 does not
        // divide it evenly.
        assertEquals(10L, ByteArrayInputStream(data).copy(out, 3))
        assertArrayEquals(data, out.toByteArray())
    }

    @Test
    fun numberFormatterRoundsAndFallsBackToZero() {
        // 1.205 at two places rounds half up to 1.21.
        assertEquals("1.21", formatOrZero("1.205", 2))
        // Trailing zeros are removed, and the result has no exponent.
        assertEquals("1000", formatOrZero("1000.00", 2))
        assertEquals("0", formatOrZero("0.00", 2))
        assertEquals("0", formatOrZero(null, 2))
        assertEquals("0", formatOrZero("", 2))
        // null, empty and non-numeric input all become "0".
        assertEquals("0", formatOrZero("abc", 2))
    }
}
