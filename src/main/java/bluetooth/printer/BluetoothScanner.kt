/*
 * Printer contract: print an order as a receipt type, connect a device with a result flag, and
 * list paired devices.
 */
package bluetooth.printer

import android.bluetooth.BluetoothDevice
import database.OrderMode
import model.OrderModel
import printing.queue.OrderCallback

interface BluetoothScanner {
    /**
     * receiptType is ORDER when the caller omits it.
     */
    fun print(order: OrderModel, orderCallback: OrderCallback?, receiptType: OrderMode = OrderMode.ORDER)

    fun connect(device: BluetoothDevice, callback: ((Boolean) -> Unit)?)

    fun getPairedDevices(): List<BluetoothDevice>
}
