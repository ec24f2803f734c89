/*
 * Holds one BLE scan result: the device, its UTF-8 name, signal strength, connection flags, a
 * counter and first-seen and last-updated times, which toString prints as ages in seconds.
 */
package com.mirodex.blelibrary.kt.scan

import android.bluetooth.BluetoothDevice

class ScannedDevice(
    var bluetoothDevice: BluetoothDevice,
    var nameUTF8: String,
    var rssi: Int,
    time: Long,
    var aclConnected: Boolean,
    var gattConnected: Boolean
) {
    var createdTime: Long = 0
    var updateTime: Long = 0
    var count = 0
    var bonded = false

    init {
        createdTime = time
        updateTime = time
        // Bond state is read once here and changes later only if this field is set.
        bonded = bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED
    }

    override fun toString(): String {
        val time = System.currentTimeMillis()
        // Example: updated 1500 ms ago and created 4000 ms ago prints 1.50, 4.00.
        return String.format(
            "%-16s%ddBm, %d, %.2f, %.2f",
            bluetoothDevice.name,
            rssi,
            count,
            (time - updateTime).toDouble() / 1000.0,
            (time - createdTime).toDouble() / 1000.0
        )
    }
}
