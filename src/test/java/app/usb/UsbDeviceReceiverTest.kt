/*
 * Drives UsbDeviceReceiver through LocalUseCase with real broadcasts on the Robolectric main
 * looper. A shadow UsbManager records permission requests instead of showing a dialog, so the
 * tests send the grant broadcast themselves. The device helper builds devices whose single
 * interface class decides whether they count as printers.
 */
package app.usb

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbManager
import usecase.LocalUseCase

/**
 * Plays the system's USB service: records each permission request.
 */
@Implements(UsbManager::class)
class ShadowRequestingUsbManager : ShadowUsbManager() {
    companion object {
        /**
         * The list lives in the companion, so it outlives each test and each shadow instance;
         * every test clears it first.
         */
        val requested = mutableListOf<UsbDevice>()
    }

    @Implementation
    fun requestPermission(device: UsbDevice, pi: PendingIntent) {
        requested.add(device)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRequestingUsbManager::class])
class UsbDeviceReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val usbManager = app.getSystemService(Context.USB_SERVICE) as UsbManager

    private fun device(name: String, interfaceClass: Int): UsbDevice {
        val configuration = UsbConfiguration(1, "config", 0, 0)
        val usbInterface = UsbInterface(0, 0, "interface", interfaceClass, 0, 0)
        // The interface has no endpoints; only its class matters to these tests.
        usbInterface.setEndpoints(arrayOf())
        configuration.setInterfaces(arrayOf(usbInterface))
        return UsbDevice.Builder(name, 1, 2, 0, 0, 0, null, null, "1.0", arrayOf(configuration), null, false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() {
                override fun getSerial(packageName: String?) = name
            })
    }

    private fun broadcast(action: String, device: UsbDevice, granted: Boolean = false) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName)
            .putExtra(UsbManager.EXTRA_DEVICE, device)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted))
        // sendBroadcast is delivered only when the main looper runs, so idling here lets the
        // following asserts see the receiver's effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun attachGrantAndDetachOfAUsbPrinter() {
        ShadowRequestingUsbManager.requested.clear()
        val useCase = LocalUseCase(app)
        val granted = mutableListOf<UsbDevice>()
        useCase.repository.listener = object : UsbDeviceReceiver.UsbPermissionListener {
            override fun onPermissionGranted(device: UsbDevice) {
                granted.add(device)
            }
        }
        assertEquals(listOf<UsbDevice>(), useCase.database.getDevices())

        val printer = device("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER)
        val keyboard = device("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_HID)
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, false)
        shadowOf(usbManager).addOrUpdateUsbDevice(keyboard, false)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, printer)
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, keyboard)
        // Only the printer-class device triggers a permission request; the HID keyboard is
        // ignored.
        assertEquals(listOf(printer), ShadowRequestingUsbManager.requested)

        // The shadow is marked as permitted before the grant broadcast, matching the state the
        // system would be in.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true)
        broadcast(UsbDeviceReceiver.USB_PERMISSION_ACTION, printer, granted = true)
        assertEquals(listOf(printer), granted)
        // getDevices lists the printer but never the keyboard.
        assertEquals(listOf(printer), useCase.database.getDevices())

        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, printer)
        assertEquals(listOf<UsbDevice>(), useCase.database.getDevices())
    }

    @Test
    fun aPositionThatHoldsPermissionMovesOnToTheNextPrinter() {
        ShadowRequestingUsbManager.requested.clear()
        val useCase = LocalUseCase(app)
        shadowOf(usbManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER), false)
        shadowOf(usbManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/004", UsbConstants.USB_CLASS_PRINTER), false)
        // Both printers are listed even though neither has permission yet.
        val (first, second) = useCase.database.getDevices()
        shadowOf(usbManager).addOrUpdateUsbDevice(first, true)
        // Position 0 already holds permission, so the request moves on and asks for the second
        // printer only.
        useCase.repository.requestPermission(app, first, 0)
        assertEquals(listOf(second), ShadowRequestingUsbManager.requested)
    }
}
