/*
 * Starts a suspending lambda with a receiver on the calling thread, with no dispatcher
 * interception. It routes every outcome to the completion continuation: a synchronous throw
 * becomes a failure, an immediate return becomes a success, and a suspension leaves the completion
 * to be resumed later by the body.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Starts a new coroutine with this function as it's body.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val start = try {
        val context = completion.context
        // The context's thread-local elements are installed for the synchronous part of the body
        // and restored in finally, even when the body throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Exceptions thrown before the first suspension are delivered to the completion, not to
        // the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended body resumes the completion itself later, so it must not be resumed here too.
    if (start !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(start as T))
    }
}
