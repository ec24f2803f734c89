/*
 * Splits outgoing data into chunks no longer than a maximum length and wraps them, with the GATT
 * write target, resend count, timeout and per-chunk delay, in a BlePacket. generatePacket picks
 * the standard type when the data fits in one chunk and the mass type otherwise, and both go
 * through generateIvBTPacket, which stamps an id from a shared counter. A sender then calls
 * setDataToCharacteristic repeatedly, each call loading the chunk at dataIndex into the
 * characteristic and advancing the index, until transportComplete is true. getLastData then
 * returns the chunk loaded most recently.
 */
package com.mirodex.blelibrary.kt.transport

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.util.ArrayUtil
import com.mirodex.blelibrary.kt.util.LogUtil

class BlePacket {

    companion object {
        val PACKET_TYPE_STANDARD: Int = 0
        val PACKET_TYPE_MASS: Int = 1
        val DEFAULT_TIMEOUT: Int = 1300
        val DEFAULT_PACKET_LENGTH: Int = 20
        /**
         * Shared by all packets: each new packet takes the current value as its id, then the
         * counter increments, wrapping from Int.MAX_VALUE back to 0.
         */
        var mPacketCount: Int = 0

        fun generatePacket(
            gatt: BluetoothGatt,
            writeCharacteristic: BluetoothGattCharacteristic,
            data: ByteArray,
            maxPacketLength: Int,
            timeout: Int,
            maxReSend: Int,
            delayPerPacket: Int): BlePacket {
            // Example with maxPacketLength 20: 45 bytes becomes a mass packet, exactly 20 bytes a
            // standard one. Standard packets are always built with a delay of 0.
            return if (data.size > maxPacketLength) {
                generateMassPacket(gatt, writeCharacteristic, data, maxPacketLength, timeout, maxReSend, delayPerPacket)
            }
            else {
                generateStandardPacket(gatt, writeCharacteristic, data, maxPacketLength, timeout, maxReSend)
            }
        }

        fun generateStandardPacket(gatt: BluetoothGatt,
                                       writeCharacteristic: BluetoothGattCharacteristic,
                                       data: ByteArray,
                                       maxPacketLength: Int,
                                       timeout: Int,
                                       maxReSend: Int): BlePacket {
            return generateIvBTPacket(PACKET_TYPE_STANDARD, gatt, writeCharacteristic, data, maxPacketLength, timeout, maxReSend, 0);
        }

        fun generateMassPacket(gatt: BluetoothGatt,
                                  writeCharacteristic: BluetoothGattCharacteristic,
                                  data: ByteArray,
                                  maxPacketLength: Int,
                                  timeout: Int,
                                  maxReSend: Int,
                                  delayPerPacket: Int): BlePacket {
            return generateIvBTPacket(PACKET_TYPE_MASS, gatt, writeCharacteristic, data, maxPacketLength, timeout, maxReSend, delayPerPacket)
        }

        private fun generateIvBTPacket(type: Int, gatt: BluetoothGatt,
                                       writeCharacteristic: BluetoothGattCharacteristic,
                                       data: ByteArray, packetLength: Int, timeout: Int, maxReSend: Int,
                                       delayPerPacket: Int): BlePacket {
            val ivPacket = BlePacket()

            ivPacket.id = mPacketCount
            ivPacket.bluetoothGatt = gatt
            ivPacket.type = type
            ivPacket.activeWriteCharacteristic = writeCharacteristic
            ivPacket.maxReSend = maxReSend
            ivPacket.dataList = generateDataPacket(packetLength, data)
            ivPacket.delayPerPacket = delayPerPacket

            increasePacketCount()

            // A timeout of 0 selects DEFAULT_TIMEOUT (1300), and a positive value is kept as
            // given.
            if (timeout == 0) {
                ivPacket.timeout = DEFAULT_TIMEOUT
            } else if (timeout > 0) {
                ivPacket.timeout = timeout
            } else {  // negative timeout: no timeout
                ivPacket.timeout = 0
            }

            return ivPacket
        }

        /**
         * Null data yields an empty list, which transportComplete treats as already finished.
         */
        fun generateDataPacket(packetLength: Int, data: ByteArray?): ArrayList<ByteArray> {
            val dataPackets = ArrayList<ByteArray>()
            if (data == null) {
                return dataPackets
            }
            try {
                var offset = 0
                var size = data.size
                // Example with packetLength 20: 45 bytes gives chunks of 20, 20 and 5, and 40
                // bytes gives exactly two chunks of 20 with no empty tail, because the loop stops
                // once size equals packetLength.
                while (size > packetLength) {
                    dataPackets.add(ArrayUtil.subByteArray(data, offset, packetLength)!!)
                    offset += packetLength
                    size -= packetLength
                }
                if (size > 0) {
                    dataPackets.add(ArrayUtil.subByteArray(data, offset, size)!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return dataPackets
        }

        private fun increasePacketCount() {
            mPacketCount = if (mPacketCount != Int.MAX_VALUE) mPacketCount + 1 else 0
        }
    }

    private val TAG = "BlePacket"

    var id: Int = 0
    var type: Int = 0
    var timeout: Int = 0
    var maxReSend: Int = 0
    var needResponse: Boolean = false
    var massState: Int = 0
    var dataIndex: Int = 0
    var delayPerPacket: Int = 0
    var dataList: ArrayList<ByteArray> = ArrayList()
    var bluetoothGatt: BluetoothGatt? = null
    var activeWriteCharacteristic: BluetoothGattCharacteristic? = null
    private var lastData: ByteArray? = null

    /**
     * Only replaces an existing chunk: an index at or past the end returns false instead of
     * appending.
     */
    fun setDataAtIndex(index: Int, data: ByteArray?): Boolean {
        if (dataList.isEmpty()) {
            return false
        }
        if (index >= dataList.size) {
            return false
        }
        dataList[index] = data!!
        return true
    }

    /**
     * setDataToCharacteristic advances dataIndex after loading, so dataIndex - 1 is the chunk just
     * written. Before any write it is -1, and getData returns null.
     */
    fun getLastData(): ByteArray? {
        return if (dataList.isEmpty()) {
            null
        } else {
            getData(dataIndex - 1)
        }
    }

    fun getData(index: Int): ByteArray? {
        if (dataList.isEmpty()) {
            return null
        }
        return if (index >= 0 && index < dataList.size) {
            dataList[index]
        } else {
            null
        }
    }

    fun getCurrentData(): ByteArray? {
        return getData(dataIndex)
    }

    fun increaseDataIndex() {
        dataIndex += 1
    }

    /**
     * An empty list counts as complete, and so does an index that has moved past the last chunk.
     */
    fun transportComplete(): Boolean {
        return dataList.isEmpty() || dataIndex >= dataList.size
    }

    /**
     * Returns without effect when complete or when no characteristic is set. Otherwise the index
     * advances only after setValue, keeping dataIndex one past the loaded chunk.
     */
    fun setDataToCharacteristic() {
        if (transportComplete()) {
            return
        }
        val ch: BluetoothGattCharacteristic? = activeWriteCharacteristic
        if (ch == null) {
            return
        }
        ch.setValue(dataList[dataIndex])
        dataIndex++
    }

    fun printDataList() {
        if (dataList.isEmpty()) {
            LogUtil.d(TAG, "IvBTPacket data is empty")
            return
        }
        LogUtil.d(TAG, "IvBTPacket data : ")
        val count = dataList.size
        for (i in 0 until count) {
            // %02d pads the chunk number, so the fourth chunk logs as DATA[03].
            LogUtil.d(TAG, String.format("DATA[%02d] = %s", i, ArrayUtil.byteArrayToHexString(dataList[i], " ")))
        }
    }

    /**
     * Each Int is truncated to its low byte and written in order into a 20-byte array, and the
     * rest stays zero. Example: generateDataField(0x1FF, 2) gives FF 02 followed by 18 zero bytes.
     */
    fun generateDataField(vararg param: Int): ByteArray {
        val data = ByteArray(DEFAULT_PACKET_LENGTH)
        if (param.isEmpty()) {
            return data
        }
        var i = 0
        for (j in param) {
            data[i] = j.toByte()
            i += 1
        }
        return data
    }
}
