/*
 * Gives every IBleManager.ICallback method an empty body, so a listener can extend this class and
 * override only the events it needs instead of implementing the whole interface. Because the class
 * is abstract, it is used through a subclass, even one that overrides nothing.
 */
package com.mirodex.blelibrary.kt.manager

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.scan.ScannedDevice
import com.mirodex.blelibrary.kt.transport.BlePacket

import java.util.ArrayList

/**
 * An event without an override is dropped with no logging, so a missing override shows up only as
 * missing behaviour.
 */
abstract class BleCallbackImpl: IBleManager.ICallback {
	override fun onScanStarted() {}

	override fun onDeviceScanned(deviceList: ArrayList<ScannedDevice>) {}

	override fun onScanStopped(errorCode : Int) {}

	override fun onScanTimeout() {}

	override fun onConnecting(address: String) {}

	override fun onConnected(gatt: BluetoothGatt) {}

	override fun onDisconnecting(address: String) {}

	override fun onDisconnected(address: String, errorCode : Int) {}

	override fun onConnectFail(address: String, errorCode: Int) {}

	override fun onDisconnectFail(address: String, errorCode: Int) {}

	override fun onConnectCancel(address: String) {}

	override fun onGattDisconnected(address: String) {}

	override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {}

	/**
	 * Delivers a GattHolder rather than a raw gatt, so an override can send through its overloads
	 * with that device's MTU and delay already applied.
	 */
	override fun onDeviceReady(gattHolder: GattHolder) {}

	override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {}

	override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) {}

	override fun onError(errorCode: Int) {}

	override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {}

	override fun onNotificationEnabled(gatt: BluetoothGatt) {}

	override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {}

	override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {}

	/* ============= Packet Transport ============= */
	override fun onTransportComplete(packet: BlePacket) {}

	override fun onTransportTimeout(packet: BlePacket) {}

	override fun onTransportSkip(packet: BlePacket) {}

	override fun onWrite(packet: BlePacket) {}

	override fun onReadRSSI(gatt: BluetoothGatt, rssi: Int, status: Int) {}

	/**
	 * Empty here, so progress reports are ignored unless a subclass overrides this.
	 */
	override fun onWriteProgress(progress: IntArray) {}
}
