/*
 * Runs the connect use case on a one-thread executor and reports the result through
 * ConnectionListener; busy is true from connect until onNext or onError.
 */
package bluetooth.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import app.bluetooth.print.BluetoothConnectUseCase
import executor.JobExecutor
import executor.ThreadSchedulers
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

/**
 * Connects one Bluetooth printer and keeps the socket of the last successful connection.
 */
class BluetoothConnector {

    interface ConnectionListener {
        fun onConnected()

        fun onError(throwable: Throwable)
    }

    private val connectUseCase = BluetoothConnectUseCase(JobExecutor(1, 1, 10L, TimeUnit.SECONDS), ThreadSchedulers)

    /**
     * Volatile because the observer callbacks write busy while isBusy may read it from another
     * thread.
     */
    @Volatile
    private var busy = false

    var socket: BluetoothSocket? = null
        private set

    fun isBusy(): Boolean = busy

    fun connect(device: BluetoothDevice, remark: String?, listener: ConnectionListener) {
        busy = true
        connectUseCase.execute(object : DisposableObserver<BluetoothSocket>() {
            override fun onNext(t: BluetoothSocket) {
                // Only a successful connect replaces the socket; a failed one keeps the previous
                // socket.
                socket = t
                busy = false
                listener.onConnected()
            }

            override fun onError(e: Throwable) {
                busy = false
                listener.onError(e)
            }

            // onComplete leaves busy alone; only onNext and onError clear it.
            override fun onComplete() {}
        }, BluetoothConnectUseCase.Params(remark, device))
    }
}
