package database

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import app.bluetooth.print.PrintUseCase
import app.receipt.buildOrderCard
import app.receipt.buildOrderView
import app.receipt.buildReceipt
import app.style.PrintJob
import app.util.UsbDeviceFilter
import bluetooth.connection.BluetoothConnector
import converter.PrintConverter
import executor.JobExecutor
import executor.ThreadSchedulers
import model.OrderModel
import page.PageSize
import printing.queue.FailedTaskQueue
import printing.queue.OrderCallback
import printing.queue.PrintListenerAdapter
import java.util.concurrent.TimeUnit

/**
 * Builds an order's receipt and prints it on the connected Bluetooth printer, keeping failed jobs
 * for a later print. Also keeps the list of attached USB printers.
 */
class LocalDatabase(private val context: Context) : FailedTaskQueue(PageSize.SIZE_58, 10, true) {

    // One thread, so jobs reach the printer one after another.
    private val printUseCase = PrintUseCase(PrintConverter(), JobExecutor(1, 1, 10L, TimeUnit.SECONDS), ThreadSchedulers)
    private var connector: BluetoothConnector? = null
    private var devices: MutableList<UsbDevice>? = null

    fun print(order: OrderModel, callback: OrderCallback?, receiptType: OrderMode) {
        val job = when (receiptType) {
            OrderMode.ORDER -> buildOrderCard(context, order, pageSize, 1)
            OrderMode.PRE_CHECK_OUT -> buildReceipt(context, order, pageSize, 1)
            OrderMode.LEAVE -> buildOrderView(context, order, pageSize, 1)
        }
        callback?.onStart()
        print(job, null, callback)
    }

    fun connectPrinter(connector: BluetoothConnector) {
        this.connector = connector
    }

    override fun printTasks(tasks: List<PrintJob>, remark: String?, listener: PrintListenerAdapter) {
        printUseCase.execute(listener, PrintUseCase.Params(remark, connector?.socket, tasks))
    }

    /**
     * The attached USB printers, read from the UsbManager on first use.
     */
    fun getDevices(): List<UsbDevice> = devices ?: loadDevices()

    fun onDevicePermissionGranted() {
        loadDevices()
    }

    fun removeDevice(device: UsbDevice?) {
        devices?.remove(device)
    }

    private fun loadDevices(): MutableList<UsbDevice> {
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        return usbManager.deviceList.values.filter { UsbDeviceFilter.isSupported(it) }.toMutableList()
            .also { devices = it }
    }
}
