/*
 * Wraps one device's BluetoothGatt together with its own transfer settings, MTU and inter-packet
 * delay, and forwards sends to the shared IBleManager. Each shorter sendData overload fills in one
 * missing argument from these settings and calls the next overload, so every send reaches the
 * manager with this holder's gatt.
 */
package com.mirodex.blelibrary.kt.gattholder

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.manager.IBleManager
import com.mirodex.blelibrary.kt.transport.BlePacket

/**
 * GATT Holder保存各裝置沒共用的變數，例如mtu，delay per packet等設定
 * 建構GATT Holder需要設定其所需要使用的BLE Manager，以及device的GATT
 */
class GattHolder(private var mBleManager: IBleManager, val mGatt: BluetoothGatt) : IGattHolder {
	private val TAG = "GattHolder"

	// ATT header: Opcode (1) + Handle (2)
	companion object {
		val GATT_HEADER_SIZE: Int = 3
	}

	private val DEFAULT_MTU = 23

	/** mMtu: 資料封包大小 */
	private var mMtu: Int = DEFAULT_MTU

	/**
	 * Milliseconds passed on when sendData is called without a delay; the setter stores any value
	 * unchanged, with no clamping.
	 */
	private var mDelayPerPacket: Int = 10 //ms

	override val bluetoothGatt: BluetoothGatt
		get() = mGatt

	/**
	 * The address comparison ignores case, so one address written in upper or lower case still
	 * matches.
	 */
	override fun isDeviceMatch(gatt: BluetoothGatt): Boolean {
		// 檢查此Gatt Holder所保存device的address是否和想要比較的device address相同
		return mGatt.device.address.equals(gatt.device.address, true)
	}

	/** set/get maximize transport length */
	override var mtu: Int
		get() = mMtu
		set(value) {
			// never go below the default ATT MTU
			mMtu = kotlin.math.max(value, DEFAULT_MTU)
		}

	override var delayPerPacket: Int
		get() = mDelayPerPacket
		set(value) {
			mDelayPerPacket = value
		}

	override fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray): BlePacket? {
		// Payload per packet is the MTU minus the 3-byte ATT header: an MTU of 185 gives 182
		// bytes, the default 23 gives 20.
		return sendData(characteristic, data, mMtu - GATT_HEADER_SIZE)
	}

	override fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int): BlePacket? {
		return sendData(characteristic, data, maxPacketLength, mDelayPerPacket)
	}

	override fun sendData(characteristic: BluetoothGattCharacteristic, data: ByteArray, maxPacketLength: Int, delayPerPacket: Int): BlePacket? {
		return mBleManager.sendData(mGatt, characteristic, data, maxPacketLength, delayPerPacket)
	}
}
