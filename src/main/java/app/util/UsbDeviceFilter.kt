package app.util

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice

object UsbDeviceFilter {
    /**
     * A USB printer is a device with an interface of the printer class.
     */
    fun isSupported(device: UsbDevice): Boolean {
        return (0 until device.interfaceCount).any {
            device.getInterface(it).interfaceClass == UsbConstants.USB_CLASS_PRINTER
        }
    }
}
