/*
 * Sends print jobs over an already connected Bluetooth socket and reports progress as an
 * Observable of PrintResult. Each job is converted and written once per copy, with one result
 * emitted per finished copy, and the stream completes after the last job. A missing socket or an
 * IOException while writing ends the stream with a PrintException. That exception carries the full
 * original job list and is sent only if the subscriber is still attached.
 */
package app.bluetooth.print

import android.bluetooth.BluetoothSocket
import app.style.PrintJob
import converter.PrintConverter
import exceptions.PrintException
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.DebugLog
import printing.queue.PrintResult
import executor.PostExecutionThread
import usecase.UseCase
import java.io.IOException
import java.util.concurrent.Executor

class PrintUseCase(
    private val converter: PrintConverter,
    threadExecutor: Executor,
    postExecutionThread: PostExecutionThread
) : UseCase<PrintResult, PrintUseCase.Params>(threadExecutor, postExecutionThread) {

    companion object {
        private val TAG = PrintUseCase::class.java.simpleName
    }

    private fun print(
        params: Params,
        emitter: ObservableEmitter<PrintResult>
    ) {
        val socket = params.socket
        DebugLog.log("$TAG socket = $socket remark = ${params.remark ?: ""} ")
        // Without a socket nothing is written, and the subscriber gets an IllegalStateException
        // wrapped by reportError.
        if (socket == null) {
            if (!emitter.isDisposed) {
                reportError(
                    emitter,
                    params,
                    IllegalStateException("Printer not connected, socket = $socket remark = ${params.remark ?: ""} ")
                )
            }
            return
        }

        val tasks = params.tasks.toMutableList()
        try {
            val outputStream = socket.outputStream
            val iterator = tasks.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                val copies = task.copies
                // Copies are counted from 1, so copies = 2 converts and writes the job twice and
                // emits PrintResult(task, 1) then PrintResult(task, 2). Zero or negative copies
                // write nothing for that job.
                for (i in 1..copies) {
                    val data = converter.convert(task.tasks)
                    // Each chunk the converter returns is flushed as soon as it is written.
                    for (d in data) {
                        outputStream.write(d)
                        outputStream.flush()
                    }
                    emitter.onNext(PrintResult(task, i))
                }
                iterator.remove()
            }
            DebugLog.log("bluetooth print success remark = ${params.remark ?: ""} ")
            emitter.onComplete()
        } catch (e: IOException) {
            DebugLog.log("bluetooth error ${e.message} remark = ${params.remark ?: ""} ")
            reportError(emitter, params, e)
        }
    }

    private fun reportError(emitter: ObservableEmitter<PrintResult>, params: Params, e: Exception) {
        if (!emitter.isDisposed) {
            try {
                // Before emitting, the thread's uncaught-exception handler is replaced with one
                // that logs the original error and remark. It stays on this thread afterwards.
                Thread.currentThread().uncaughtExceptionHandler =
                    Thread.UncaughtExceptionHandler { thread, exception ->
                        logUncaughtError(e, params, thread, exception)
                    }
                // The exception holds params.tasks, including jobs that were already printed
                // before the failure.
                emitter.onError(PrintException(params.tasks, "$TAG ${e.message ?: ""}", e))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun logUncaughtError(exception: Exception, params: Params, thread: Thread, throwable: Throwable) {
        DebugLog.log("onError ${exception.message} remark = ${params.remark ?: ""} ")
    }

    data class Params(
        val remark: String?,
        val socket: BluetoothSocket?,
        val tasks: List<PrintJob>
    )

    override fun buildUseCaseObservable(params: Params): Observable<PrintResult> {
        return Observable.create {
            print(params, it)
        }
    }
}
