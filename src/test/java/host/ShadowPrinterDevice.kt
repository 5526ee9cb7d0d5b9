package host

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PipedOutputStream
import java.util.UUID

/**
 * Plays the Bluetooth printer: every socket opened to a device writes into [received], and
 * [connectFailure], when set, makes the connect fail.
 */
@Implements(BluetoothDevice::class)
class ShadowPrinterDevice : ShadowBluetoothDevice() {

    companion object {
        val received = ByteArrayOutputStream()

        @Volatile
        var connectFailure: IOException? = null
    }

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
        val socket = super.createRfcommSocketToServiceRecord(uuid)
        val shadow = Shadow.extract<ShadowBluetoothSocket>(socket)
        shadow.setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = synchronized(received) { received.write(b) }

            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(received) { received.write(b, off, len) }
        })
        connectFailure?.let {
            // The shadow socket throws its connect exception once it is closed.
            shadow.setConnectException(it)
            socket.close()
        }
        return socket
    }
}
