/*
 * Contract for a per-device holder: it identifies its device by gatt, exposes MTU and delay
 * settings, and sends data split into packets, returning a nullable BlePacket.
 */
package com.mirodex.blelibrary.kt.gattholder

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.transport.BlePacket

interface IGattHolder {
	fun isDeviceMatch(gatt: BluetoothGatt): Boolean
	var mtu: Int
	var delayPerPacket: Int

	val bluetoothGatt: BluetoothGatt

	/* ========= Packet Transfer Implementation ========= */
	fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray): BlePacket?
	fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int): BlePacket?
	fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int, delayPerPacket: Int): BlePacket?
}
