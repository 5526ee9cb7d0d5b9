/*
 * Watches USB attach and detach broadcasts, asks the system for permission on supported devices
 * and relays each grant to service.database and an optional listener. An attach triggers a
 * permission request, and a detach removes the device from the database. Each request carries a
 * pending broadcast of USB_PERMISSION_ACTION, optionally tagged with a position in the stored
 * device list. permissionReceiver uses that position to walk the list one device at a time.
 * register must run before either receiver can get broadcasts.
 */
package app.usb

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.util.UsbDeviceFilter
import logging.DebugLog
import usecase.LocalUseCase

class UsbDeviceReceiver(
    val service: LocalUseCase
) {
    interface UsbPermissionListener {
        fun onPermissionGranted(device: UsbDevice)
    }

    companion object {
        /**
         * Action of the pending broadcast built in requestPermission, and the only action
         * permissionReceiver's filter matches.
         */
        const val USB_PERMISSION_ACTION = "com.android.usb.USB_PERMISSION"
        /**
         * Extra holding an index into service.database.getDevices(); when absent it reads as -1,
         * meaning a single request outside any walk.
         */
        const val USB_POSITION_KEY = "extra_usb_position"
    }

    /**
     * Called after service.database.onDevicePermissionGranted() for each granted device; while
     * null, grants reach only the database.
     */
    var listener: UsbPermissionListener? = null

    private val attachReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == null) {
                return
            }
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    DebugLog.log("usb attached $context")
                    // A null context skips the request, since requestPermission needs it for the
                    // system service and the PendingIntent.
                    context?.let {
                        onDeviceAttached(it, intent)
                    }
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    DebugLog.log("usb detached $context")
                    onDeviceDetached(intent)
                }
            }
        }
    }

    private fun extractDevice(intent: Intent): UsbDevice? {
        return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
    }

    /**
     * Out-of-range positions, including one past the last device, end the walk silently.
     */
    private fun retryPermissionAt(context: Context, position: Int) {
        val devices = service.database.getDevices()
        if (position >= 0 && position < devices.size) {
            requestPermission(context, devices[position], position)
        }
    }

    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == null) {
                return
            }
            if (intent.action.equals(USB_PERMISSION_ACTION)) {
                val device = extractDevice(intent)
                DebugLog.log("usbPermissionReceiver onReceive device = $device")
                device?.let {
                    // A missing EXTRA_PERMISSION_GRANTED counts as denied.
                    val hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    DebugLog.log(" usbPermissionReceiver hasPermission $hasPermission")
                    if (hasPermission) {
                        service.database.onDevicePermissionGranted()
                        listener?.onPermissionGranted(it)
                    }
                }
                // Runs whether or not a device was present or granted. Retrying at the same
                // position lets requestPermission see the now-held permission and step to position
                // + 1. For example, with devices [A, B] and a grant for A at 0, the retry finds A
                // permitted and requests B at 1.
                val position = intent.getIntExtra(USB_POSITION_KEY, -1)
                if (position >= 0) {
                    context?.let {
                        retryPermissionAt(it, position)
                    }
                }
            }
        }
    }

    fun onDeviceAttached(context: Context, intent: Intent) {
        val device = extractDevice(intent)
        val hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
        // An attach intent that already carries a grant is left alone; a missing extra counts as
        // not granted.
        if (device != null && !hasPermission) {
            requestPermission(context, device)
        }
    }

    /**
     * Registers the attach and detach receiver and the permission receiver on the given context.
     */
    fun register(context: Context) {
        val usbFilter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        // Both receivers are registered non-exported, so only system broadcasts and this app's own
        // broadcasts reach them.
        ContextCompat.registerReceiver(context, attachReceiver, usbFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(context, permissionReceiver, IntentFilter(USB_PERMISSION_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun onDeviceDetached(intent: Intent) {
        val device = extractDevice(intent)
        // The extracted device may be null and is passed on unchanged.
        service.database.removeDevice(device)
    }

    /**
     * Only supported devices without permission get a system request. If permission is already
     * held, a non-negative position moves on to the next stored device; otherwise the grant is
     * reported at once. Every exception is swallowed.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    fun requestPermission(context: Context, device: UsbDevice, buttonPosition: Int = -1) {
        try {
            // A missing USB service, like an unsupported device, makes the call do nothing.
            val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager
            if (usbManager != null && UsbDeviceFilter.isSupported(device)) {
                val hasPermission = usbManager.hasPermission(device)
                if (!hasPermission) {
                    val intent = Intent(USB_PERMISSION_ACTION)
                    // Targeting this package lets the broadcast reach the non-exported
                    // permissionReceiver.
                    intent.setPackage(context.packageName)
                    if (buttonPosition >= 0) {
                        intent.putExtra(USB_POSITION_KEY, buttonPosition)
                    }
                    // From Android 12 a mutability flag is required; mutable lets the system add
                    // the device and grant extras to the delivered intent.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_MUTABLE
                    } else {
                        0
                    }
                    usbManager.requestPermission(
                        device,
                        PendingIntent.getBroadcast(context, 0, intent, flags)
                    )
                } else if (buttonPosition >= 0) {
                    // During a walk, an already-permitted device is skipped for the next stored
                    // one instead of being reported.
                    retryPermissionAt(context, buttonPosition + 1)
                } else if (usbManager.hasPermission(device)) {
                    // Outside a walk, a permission that is already held is reported the same way
                    // permissionReceiver reports a fresh grant.
                    service.database.onDevicePermissionGranted()
                    listener?.onPermissionGranted(device)
                }
            }
        } catch (e: Exception) {
            // Failures while requesting permission are ignored
        }
    }
}
