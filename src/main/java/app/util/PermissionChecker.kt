/*
 * Lists which of the Bluetooth scan, Bluetooth connect and fine location runtime permissions the
 * activity does not yet hold, returning an empty list when all are granted.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

fun Activity.getMissingPermissions(): List<String> {
    val accessFineLocationPermission = checkSelfPermission(
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    val missingPermissions = mutableListOf<String>()
    // Bluetooth scan and connect are runtime permissions only from Android 12, so they are not
    // checked below it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val bluetoothScanPermission = checkSelfPermission(
            Manifest.permission.BLUETOOTH_SCAN)
        val bluetoothConnectPermission = checkSelfPermission(
            Manifest.permission.BLUETOOTH_CONNECT)
        // The order is connect, then scan, then location, so on Android 12 with nothing granted
        // the result is [BLUETOOTH_CONNECT, BLUETOOTH_SCAN, ACCESS_FINE_LOCATION].
        if (bluetoothConnectPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        if (bluetoothScanPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
        }
    }

    if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
        missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    return missingPermissions
}
