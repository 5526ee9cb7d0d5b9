/*
 * Keeps one process-wide printer helper. init stores a Context and, unless deferred, wraps it as
 * an Activity in a BluetoothPrinterManager. The send methods parse an order string into an
 * OrderModel and hand it to that scanner, optionally with an OrderMode, then turn the print
 * callback into a true or false listener call. init must run first, and while scanner is null
 * every connect or send call does nothing and never calls its listener.
 */
package bluetooth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import bluetooth.printer.BluetoothPrinterManager
import bluetooth.printer.BluetoothScanner
import database.OrderMode
import model.OrderModel
import parsing.ModelParser
import printing.queue.OrderCallback
import printing.queue.PrintResult

/**
 * The Context from init stays in this static object for the life of the process, which is what the
 * suppressed lint check flags.
 */
@SuppressLint("StaticFieldLeak")
object BluetoothHelper {

    private var scanner: BluetoothScanner? = null
    private lateinit var mContext: Context
    private val parser by lazy { ModelParser() }

    fun getInstance(): BluetoothHelper = this

    private fun initScanner() {
        // Throws if init has not stored a context yet, or if that context is not an Activity.
        scanner = BluetoothPrinterManager(mContext as Activity)
    }

    fun connectFirstDevice(listener: ((Boolean) -> Unit)?) {
        // Only the first paired device is tried; with no paired devices the listener is never
        // called.
        scanner?.getPairedDevices()
            ?.firstOrNull()
            ?.let { device -> scanner?.connect(device, listener) }
    }

    fun init(context: Context, deferScanner: Boolean = false) {
        this.mContext = context
        if (deferScanner) return
        initScanner()
    }

    fun sendOrder(order: String, listener: ((Boolean) -> Unit)?) {
        val orderModel = parser.parse(order, OrderModel::class.java)
        scanner?.print(orderModel, object : OrderCallback {
            // onStart is ignored and the error's throwable is dropped, so callers see only true or
            // false.
            override fun onStart() {}

            override fun onSuccess(result: PrintResult) {
                listener?.invoke(true)
            }

            override fun onError(throwable: Throwable) {
                listener?.invoke(false)
            }
        })
    }

    fun sendPreCheckOutOrder(order: String, listener: ((Boolean) -> Unit)?) {
        val orderModel = parser.parse(order, OrderModel::class.java)
        scanner?.print(orderModel, object : OrderCallback {
            override fun onStart() {}

            override fun onSuccess(result: PrintResult) {
                listener?.invoke(true)
            }

            override fun onError(throwable: Throwable) {
                listener?.invoke(false)
            }
        }, OrderMode.PRE_CHECK_OUT)
    }

    fun sendLeaveOrder(order: String, listener: ((Boolean) -> Unit)?) {
        val orderModel = parser.parse(order, OrderModel::class.java)
        scanner?.print(orderModel, object : OrderCallback {
            override fun onStart() {}

            override fun onSuccess(result: PrintResult) {
                listener?.invoke(true)
            }

            override fun onError(throwable: Throwable) {
                listener?.invoke(false)
            }
        }, OrderMode.LEAVE)
    }
}
