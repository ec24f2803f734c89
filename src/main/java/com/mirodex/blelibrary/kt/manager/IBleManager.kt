/*
 * Defines the central BLE control surface: scanning, connecting by address, and sending data to a
 * connected gatt. Outcomes come back through ICallback rather than as return values. ICallback
 * groups its events by stage: scan, connection state, service discovery and link parameters,
 * characteristic I/O, and packet transport. onDeviceReady hands over the GattHolder that later
 * transfers go through.
 */
package com.mirodex.blelibrary.kt.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.connect.BleConnectorSetting
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.scan.BleScannerSetting
import com.mirodex.blelibrary.kt.scan.ScannedDevice
import com.mirodex.blelibrary.kt.transport.BlePacket

import java.util.ArrayList

interface IBleManager {
	companion object {
		/**
		 * Plain Int codes for the errorCode parameters; only success is zero.
		 */
		const val ERROR_SUCCESS = 0
		const val ERROR_INSUFFICIENT_PERMISSION = 1
		const val ERROR_BLUETOOTH_NOT_ENABLED = 2
		const val ERROR_LOCATION_NOT_ENABLED = 3
	}

	interface ICallback {
		fun onScanStarted()
		fun onDeviceScanned(deviceList : ArrayList<ScannedDevice>)
		fun onScanStopped(errorCode: Int)
		fun onScanTimeout()

		fun onConnecting(address: String)
		fun onConnected(gatt: BluetoothGatt)
		fun onDisconnecting(address: String)
		fun onDisconnected(address: String, errorCode: Int)
		fun onConnectFail(address: String, errorCode: Int)
		fun onDisconnectFail(address: String, errorCode: Int)
		fun onConnectCancel(address: String)
		fun onGattDisconnected(address: String)

		fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)
		fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int)
		fun onConnectionUpdated(gatt: BluetoothGatt, interval : Int, latency : Int, timeout : Int, status : Int)
		/**
		 * GattHolder's sendData overloads fill in the MTU-derived packet length and the per-device
		 * delay, then call this manager's sendData.
		 */
		fun onDeviceReady(gattHolder: GattHolder)

		fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int)
		fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status : Int)
		fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray)
		fun onNotificationEnabled(gatt: BluetoothGatt)

		/* ============= Packet Transport ============= */
		fun onTransportComplete(packet : BlePacket)
		fun onTransportTimeout(packet : BlePacket)
		fun onTransportSkip(packet : BlePacket)

		fun onWrite(packet : BlePacket)
		fun onReadRSSI(gatt: BluetoothGatt, rssi: Int, status: Int)

		/* ============= Debug ============= */
		fun onWriteProgress(progress : IntArray)

		fun onError(errorCode: Int)
	}

	fun getRemoteDevice(address: String): BluetoothDevice?
	fun isConnected(address: String): Boolean
	fun isScanning(): Boolean

	fun startScan()
	fun startScan(timeout: Int)
	fun startScan(scannerSetting: BleScannerSetting)

	fun stopScan()

	fun isConnecting(): Boolean
	fun connect(address: String)
	fun connect(address: String, timeout: Int)
	fun connect(address: String, connectorSetting: BleConnectorSetting)
	/**
	 * Takes no address, unlike connect, so the caller does not choose which device it acts on.
	 */
	fun disconnect()

	/**
	 * maxPacketLength is the payload per packet; GattHolder passes the MTU minus the 3-byte
	 * header, for example 20 for the default MTU of 23. The nullable BlePacket result is the same
	 * type the transport callbacks receive.
	 */
	fun sendData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength : Int): BlePacket?
	fun sendData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength : Int, delayBetweenPacket : Int): BlePacket?
	fun stopSendData(gatt: BluetoothGatt): Boolean
}
