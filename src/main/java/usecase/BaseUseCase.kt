/*
 * Base for use cases, keeping an executor, a post-execution thread and the application context.
 */
package usecase

import android.content.Context
import executor.PostExecutionThread
import java.util.concurrent.Executor

open class BaseUseCase(
  context: Context,
  private val executor: Executor,
  private val postExecutionThread: PostExecutionThread
) {
  private val appContext: Context = context.applicationContext
}
