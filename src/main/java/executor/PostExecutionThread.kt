package executor

import io.reactivex.Scheduler

/**
 * The thread that receives a use case's results.
 */
interface PostExecutionThread {
    val scheduler: Scheduler
}
