/*
 * Finds and connects a Bluetooth printer for an activity, and passes order printing to
 * LocalDatabase. connect() first stops any running discovery, then checks the adapter and runtime
 * permissions before asking BluetoothConnector to connect. ConnectCallback reports the outcome to
 * the caller and, on success, hands the connected connector to LocalDatabase through
 * connectPrinter. print() goes to that same LocalDatabase, which is built lazily from the
 * activity. The BLUETOOTH_SCAN and BLUETOOTH_CONNECT checks apply only on Android S and above.
 */
package bluetooth.printer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.util.getMissingPermissions
import bluetooth.connection.BluetoothConnector
import database.LocalDatabase
import database.OrderMode
import model.OrderModel
import printing.queue.OrderCallback

class BluetoothPrinterManager(private val activity: Activity) : BluetoothScanner {

    companion object {
        /**
         * Request codes that tag the results of the enable prompt and the permission request when
         * they come back to the activity.
         */
        private const val REQUEST_ENABLE_BT = 1001
        private const val REQUEST_PERMISSIONS = 1002
    }

    interface OnDeviceFoundListener {
        fun onDeviceFound(device: BluetoothDevice)
    }

    /**
     * Receives devices from DeviceFoundReceiver; while it is null, found devices are dropped.
     */
    private var listener: OnDeviceFoundListener? = null
    /**
     * Resolved once at construction; it is null when the device has no Bluetooth adapter, which
     * isBluetoothAvailable reports.
     */
    private val bluetoothAdapter: BluetoothAdapter? = getBluetoothAdapter()
    private val receiver = DeviceFoundReceiver()
    private val printer = BluetoothConnector()
    /**
     * lazy delays building LocalDatabase until a print call or a successful connection first needs
     * it.
     */
    private val printerHelper: LocalDatabase by lazy { LocalDatabase(getActivity()) }


    override fun print(order: OrderModel, orderCallback: OrderCallback?, receiptType: OrderMode) {
        printerHelper.print(order,orderCallback,receiptType)
    }

    override fun connect(device: BluetoothDevice,callback: ((Boolean) -> Unit)?) {
        cancelDiscovery()

        // When the connector reports busy, this returns without invoking callback, so the caller
        // gets no result at all.
        if(printer.isBusy()) return

        if (!isBluetoothAvailable()) return

        // This only shows the enable prompt; the method goes on to the permission check and
        // connect attempt without waiting for the user's answer.
        if (!isBluetoothEnabled()) {
            requestEnableBluetooth()
        }

        // On S and above without BLUETOOTH_SCAN, it requests the missing permissions and returns;
        // connect must be called again after they are granted, since this method does not retry.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissions()
            return
        }

        printer.connect(device, "", ConnectCallback(device, callback))
    }


    @SuppressLint("MissingPermission")
    override fun getPairedDevices(): List<BluetoothDevice> {
        // Without BLUETOOTH_CONNECT on S and above, it returns an empty list, so empty can mean
        // either no bonded devices or no permission yet.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissions()
            return emptyList()
        }
        return bluetoothAdapter?.bondedDevices?.toList() ?: emptyList()
    }



    /**
     * Forwards each ACTION_FOUND device to listener, skipping it when BLUETOOTH_CONNECT is missing
     * on S and above.
     */
    private inner class DeviceFoundReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothDevice.ACTION_FOUND == intent.action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                device?.let {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        return
                    }
                        listener?.onDeviceFound(it)
                }
            }
        }
    }



    fun isBluetoothEnabled(): Boolean {
        return bluetoothAdapter?.isEnabled == true
    }

    fun getActivity(): Activity {
        return activity
    }

    fun isBluetoothAvailable(): Boolean {
        return bluetoothAdapter != null
    }



    fun requestEnableBluetooth() {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Without BLUETOOTH_CONNECT on S and above, the enable prompt is skipped with no feedback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return
        }
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }


    fun requestPermissions() {
        Log.d("===>","requestPermission = " + activity)
        // Asks for whatever getMissingPermissions returns; below M there are no runtime permission
        // requests, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(
                 activity.getMissingPermissions().toTypedArray(),
                REQUEST_PERMISSIONS
            )
        }
    }

    fun cancelDiscovery() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return
        }
        // cancelDiscovery is called only while a scan is running; a null adapter makes this a
        // no-op.
        bluetoothAdapter?.takeIf { it.isDiscovering }?.cancelDiscovery()
    }

    private fun getBluetoothAdapter(): BluetoothAdapter? {
        return (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    /**
     * Bridges connector events to the caller: callback gets true or false, and the user sees a
     * long toast either way.
     */
    private inner class ConnectCallback(
        private val device: BluetoothDevice,
        private val callback:((Boolean) -> Unit)?
    ) : BluetoothConnector.ConnectionListener {

        @SuppressLint("MissingPermission")
        override fun onConnected() {
            callback?.invoke(true)
                Toast.makeText(getActivity(), "已连接蓝牙打印机" + device.name, Toast.LENGTH_LONG).show()
                 // This may be printerHelper's first use, which creates LocalDatabase here.
                 printerHelper.connectPrinter(printer)
        }

        override fun onError(throwable: Throwable) {
            callback?.invoke(false)
                Toast.makeText(getActivity(), "蓝牙打印机连接失败，请确认该打印机是否已被其他设备占用", Toast.LENGTH_LONG).show()
        }
    }

}
