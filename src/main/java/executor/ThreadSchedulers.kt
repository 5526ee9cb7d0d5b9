/*
 * Runs each scheduled task by posting it to a Handler on the main looper, so results arrive on the
 * UI thread.
 */
package executor

import android.os.Handler
import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Delivers results on Android's main looper.
 */
object ThreadSchedulers : PostExecutionThread {
    override val scheduler: Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
}
