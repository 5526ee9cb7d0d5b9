/*
 * Wires a USB device receiver and a local database onto the use case base, and registers the
 * receiver as soon as the object is built.
 */
package usecase

import android.content.Context
import app.usb.UsbDeviceReceiver
import storage.Storage
import database.LocalDatabase
import executor.JobExecutor
import executor.PostExecutionThread
import executor.ThreadSchedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class LocalUseCase(context: Context, executor: Executor = JobExecutor(3, 5, 10L, TimeUnit.SECONDS),
                   executionThread: PostExecutionThread = ThreadSchedulers
) : BaseUseCase(context,executor,executionThread) {

  /**
   * Created on first access, which init makes to register it; the receiver is given this use case.
   */
  internal val repository: UsbDeviceReceiver by lazy { UsbDeviceReceiver(this) }
  /**
   * Opened only on first read, through this property or getDatabase.
   */
  internal val database: LocalDatabase by lazy { LocalDatabase(context) }

  init {
    // Each new instance registers its own receiver.
    repository.register(context.applicationContext)
  }

  /**
   * Always yields null.
   */
  fun getStorage(): Storage? = null

  fun getDatabase() : LocalDatabase? = database
}
