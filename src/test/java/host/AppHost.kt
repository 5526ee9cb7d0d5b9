package host

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bririrel.mpos.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * The host's part in starting the app, shared by the tests and AppRunner: builds MainActivity,
 * grants the app's permissions, turns Bluetooth on with one paired printer, and sends method calls
 * through the engine's messenger as the Dart side would.
 */
object AppHost {
    const val PRINT_CHANNEL = "com.bririrel.kds/print"
    const val PLATFORM_CHANNEL = "com.bririrel.kds/platform"

    fun start(): MainActivity {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val adapter = BluetoothAdapter.getDefaultAdapter()
        adapter.enable()
        val printer: BluetoothDevice = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("Printer")
        shadowOf(adapter).setBondedDevices(setOf(printer))
        ShadowPrinterDevice.received.reset()
        ShadowPrinterDevice.connectFailure = null
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Sends one call and runs the main looper until its reply comes, for at most timeoutMillis.
     * Returns the reply as text: the success value, "error ..." or "notImplemented", or null.
     */
    fun call(activity: MainActivity, channel: String, method: String, arguments: Any? = null, timeoutMillis: Long = 5000): String? {
        var reply: String? = null
        activity.flutterEngine.dartExecutor.invokeMethod(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result.toString()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = "error $errorCode $errorMessage"
            }

            override fun notImplemented() {
                reply = "notImplemented"
            }
        })
        val end = System.currentTimeMillis() + timeoutMillis
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply
    }

    fun printerBytes(): ByteArray = synchronized(ShadowPrinterDevice.received) { ShadowPrinterDevice.received.toByteArray() }

    /**
     * The text the printer received, ESC/POS commands left out, decoded from GBK.
     */
    fun printedText(): String {
        val bytes = printerBytes()
        val text = ByteArrayOutputStream()
        var i = 0
        while (i < bytes.size) {
            val b = bytes[i].toInt() and 0xFF
            i += when {
                b == 0x1B && bytes[i + 1].toInt() == '@'.code -> 2
                b == 0x1B || (b == 0x1D && bytes[i + 1].toInt() != '('.code && bytes[i + 1].toInt() != 'k'.code) -> 3
                b == 0x1D && bytes[i + 1].toInt() == '('.code ->
                    5 + (bytes[i + 3].toInt() and 0xFF) + 256 * (bytes[i + 4].toInt() and 0xFF)
                b == 0x1D -> 4 + (bytes[i + 3].toInt() and 0xFF)
                else -> {
                    text.write(b)
                    1
                }
            }
        }
        return String(text.toByteArray(), Charset.forName("GBK"))
    }
}
