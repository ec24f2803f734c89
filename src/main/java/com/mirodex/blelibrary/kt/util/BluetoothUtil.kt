/*
 * Looks up, through the system BluetoothManager, whether a device with a given address currently
 * has a GATT connection to this phone. The address comparison ignores case.
 */
package com.mirodex.blelibrary.kt.util

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

object BluetoothUtil {

    /**
     * Returns the GATT-connected device with this address, or null when there is none.
     */
    fun getConnectGattDevice(context: Context, address: String): BluetoothDevice? {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        for (device in bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.address.equals(address, ignoreCase = true)) {
                return device
            }
        }
        return null
    }

    fun isGattDeviceConnected(context: Context, address: String): Boolean {
        return getConnectGattDevice(context, address) != null
    }
}
