/*
 * Opens an RFCOMM Bluetooth socket to one device as an Observable that either emits the connected
 * socket and completes, or fails with the IOException. Subscribing runs connect, which first
 * sleeps for the requested delay and then creates and connects the socket. On failure the
 * half-open socket is closed, the error is logged, and it is sent only while the subscriber is
 * still attached. Once a socket has been emitted, nothing here closes it.
 */
package app.bluetooth.print

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.DebugLog
import executor.PostExecutionThread
import usecase.UseCase
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executor

class BluetoothConnectUseCase(
    threadExecutor: Executor,
    postExecutionThread: PostExecutionThread
) : UseCase<BluetoothSocket, BluetoothConnectUseCase.Params>(threadExecutor, postExecutionThread) {

    companion object {
        /**
         * Service record UUID that every connection passes to createRfcommSocketToServiceRecord.
         */
        private val sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    }

    /**
     * 连接蓝牙
     */
    @SuppressLint("MissingPermission")
    private fun connect(params: Params, emitter: ObservableEmitter<BluetoothSocket>) {
        sleepDelay(params)
        var socket: BluetoothSocket? = null

        try {
            socket = params.device.createRfcommSocketToServiceRecord(sppUuid)
            // connect() blocks this thread until the link is up or it throws IOException.
            socket?.connect()
            // A subscriber that left while connecting gets no socket, so the socket is closed here.
            if (emitter.isDisposed) socket?.close() else emitter.onNext(socket)
            emitter.onComplete()
            DebugLog.log("bluetooth printer connect success remark = ${params.remark}")
        } catch (e: IOException) {
            if (socket != null) {
                try {
                    socket.close()
                } catch (e2: IOException) {
                    DebugLog.log("Could not disconnect the client socket ${e2.localizedMessage} remark = ${params.remark}")
                }
            }
            DebugLog.log("Could not connect socket ${e.localizedMessage} remark = ${params.remark}")
            if (!emitter.isDisposed) {
                try {
                    // The current thread's uncaught-exception handler is replaced with one that
                    // logs the connect error and remark if emitting the error escapes uncaught.
                    // The handler stays installed on this thread afterwards.
                    Thread.currentThread().uncaughtExceptionHandler =
                        Thread.UncaughtExceptionHandler { thread, exception ->
                            logUncaughtConnectError(e, params, thread, exception)
                        }
                    emitter.onError(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun logUncaughtConnectError(exception: IOException, params: Params, thread: Thread, throwable: Throwable) {
        DebugLog.log("onError ${exception.message} remark = ${params.remark}")
    }

    /**
     * Waits delayTime milliseconds before connecting. An interrupt ends the wait early, and the
     * connection attempt still goes ahead.
     */
    private fun sleepDelay(params: Params) {
        try {
            Thread.sleep(params.delayTime)
        } catch (ignored: InterruptedException) {
        }
    }

    /**
     * remark only tags log lines, and delayTime is in milliseconds with a default of 1000.
     */
    data class Params(
        val remark: String? = null,
        val device: BluetoothDevice,
        val delayTime: Long = 1000L
    )

    /**
     * Each subscription runs connect again and so opens a new socket.
     */
    @SuppressLint("MissingPermission")
    override fun buildUseCaseObservable(params: Params): Observable<BluetoothSocket> {
        return Observable.create {
            connect(params, it)
        }
    }
}
