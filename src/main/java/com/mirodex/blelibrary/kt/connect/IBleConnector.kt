/*
 * Sets out how a BLE connector is used: a client registers an ICallback, then calls connect with
 * an address and, if needed, a BleConnectorSetting. Progress, GATT results and failures come back
 * through that callback. The companion holds the connection state numbers, which run from idle
 * through connecting, service discovery and notification enabling to disconnected. It also holds
 * the error codes that are passed as errorCode to the fail and disconnect callbacks.
 */
package com.mirodex.blelibrary.kt.connect

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

interface IBleConnector {
    companion object {
        // Connection state
        val CONNECT_STATE_IDLE = 0
        val CONNECT_STATE_CONNECTING = 1
        val CONNECT_STATE_CONNECTED = 2
        val CONNECT_STATE_SERVICE_DISCOVERING = 3
        val CONNECT_STATE_SERVICE_DISCOVERED = 4
        val CONNECT_STATE_NOTIFICATION_ENABLING = 5
        val CONNECT_STATE_NOTIFICATION_ENABLED = 6
        val CONNECT_STATE_DISCONNECTING = 7
        val CONNECT_STATE_DISCONNECTED = 8

        // Error code
        val ERROR_SUCCESS = 0
        val ERROR_CANNOT_GET_BLUETOOTH_DEVICE = 1
        val ERROR_CONNECT_FAIL = 2
        val ERROR_CONNECT_TIMEOUT = 3
        val ERROR_DISCOVER_SERVICE_FAIL = 6
        val ERROR_DISCOVER_SERVICE_TIMEOUT = 7
        val ERROR_ENABLE_NOTIFICATION_FAIL = 8
        val ERROR_ENABLE_NOTIFICATION_TIMEOUT = 9
        val ERROR_DISCONNECT_FAIL = 4
        val ERROR_DISCONNECT_TIMEOUT = 5
    }

    fun registerCallback(callback: ICallback)
    fun updateBluetoothAdapter(bluetoothAdapter:BluetoothAdapter?)
    fun isConnecting():Boolean
    fun connect(address: String, setting: BleConnectorSetting)
    fun connect(address: String)
    fun disconnect()
    fun onDestroy()
    fun setServiceDiscovered(discovered:Boolean)
    fun setBonded(bonded:Boolean)
    fun clearNotifyUuid()
    fun addNotifyUuid(uuid:String)
    interface ICallback {
        fun onConnecting(address: String)
        fun onConnected(gatt: BluetoothGatt)
        fun onDisconnecting(address: String)
        fun onDisconnected(address: String, errorCode: Int)
        fun onConnectCancel(address: String)
        fun onConnectFail(address: String, errorCode: Int)
        fun onDisconnectFail(address: String, errorCode: Int)
        fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int)
        fun onConnectionUpdated(gatt: BluetoothGatt,interval: Int, latency: Int, timeout: Int, status: Int)
        fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)
        fun onDeviceReady(gatt: BluetoothGatt)
        fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)
        fun onNotificationEnabled(gatt: BluetoothGatt)
        // The changed value arrives as a ByteArray parameter of its own, besides the
        // characteristic.
        fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray)
        fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        )
        fun onReadRemoteRSSI(gatt: BluetoothGatt, rssi: Int, status: Int)
    }
}
