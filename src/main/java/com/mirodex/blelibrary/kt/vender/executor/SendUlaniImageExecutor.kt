/*
 * Sends a bitmap to a display device over BLE by running a numbered step machine. convertToRawData
 * turns the bitmap, optionally dithered, into packed bytes, and setRawData stores its CRC32 and
 * CRC16 for the header. Each assignment to step runs handleOnStepChange, which issues one GATT
 * request and arms a timeout. The matching callback then sets the next step, in this order: MTU,
 * connection priority, RSSI read, custom number, size header, image content, then completed or
 * skipped. Replies on the command characteristic choose between sending the content and ending
 * early with a fail reason; the reply on the image characteristic sets mSuccess. stop() and step
 * timeouts cut the run short.
 */
package com.mirodex.blelibrary.kt.vender.executor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.graphics.Bitmap
import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice
import com.mirodex.blelibrary.kt.dither.DitherUtil
import com.mirodex.blelibrary.kt.executor.SendDataExecutor
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleManager
import com.mirodex.blelibrary.kt.transport.BlePacket
import com.mirodex.blelibrary.kt.util.ArrayUtil
import com.mirodex.blelibrary.kt.util.LogUtil
import com.mirodex.store.ntxcalendar.background.datalayer.device.Ulani
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.UUID

class SendUlaniImageExecutor(gattHolder: GattHolder) : SendDataExecutor<Bitmap?>(gattHolder), ISendUlaniImage {
    protected var mServiceCustom: BluetoothGattService? = null

    protected var mCharCommand: BluetoothGattCharacteristic? = null

    protected var mCharImage: BluetoothGattCharacteristic? = null

    protected var mDoDithering = false

    protected var mCrc32: ByteArray? = null

    protected var mCrc16: ByteArray? = null

    private val TAG = "SendUlaniImageExecutor"

    private val PREFER_PACKET_SIZE = 230
    /**
     * handleOnMtuChanged caps the negotiated MTU at this value, so each packet carries at most
     * PREFER_PACKET_SIZE bytes of payload.
     */
    private val PREFER_MTU_SIZE = PREFER_PACKET_SIZE + GattHolder.GATT_HEADER_SIZE

    protected val STEP_CHANGE_MTU = 1
    protected val STEP_REQUEST_CONNECTION_PRIORITY = 2
    protected val STEP_READ_RSSI = 3
    protected val STEP_SEND_CUSTOM_NUMBER = 4
    protected val STEP_SEND_IMAGE_SIZE = 5
    protected val STEP_SEND_IMAGE_CONTENT = 6
    protected val STEP_SEND_IMAGE_COMPLETED = 7
    protected val STEP_SEND_IMAGE_SKIPPED = 8
    protected val STEP_RECEIVE_RESULT = 9

    /**
     * Written as single bytes into the size header, at offset 5 for mSlot and offset 6 for mMode,
     * so values above 255 are truncated.
     */
    protected var mSlot = 1
    protected var mMode = 1

    private var mDitheredBitmap: Bitmap? = null

    private var mDevice: IBaseDisplayDevice = Ulani()

    override fun isBusy(): Boolean {
        // The completed, skipped and result steps count as not busy, because by then the image
        // bytes have all been handed to the transport.
        return mStep >= STEP_IDLE && mStep <= STEP_SEND_IMAGE_CONTENT
    }

    override fun _start() {
        super._start()
        // start procedure
        this.step = STEP_CHANGE_MTU
    }

    override fun stop() {
        LogUtil.d(TAG, "Current step = " + mStep)
        removeTimeoutTimer()
        mRequestStop = true

        mBleManager = BleManager.instance
        // Only the content step has a transfer in flight, so it is cancelled through BleManager
        // and the run ends on a later step change. Any other step ends right away.
        if (mStep == STEP_SEND_IMAGE_CONTENT && mBleManager != null) {
            if (mGattHolder != null) {
                // image is sending, request stop
                mBleManager!!.stopSendData(mGattHolder!!.bluetoothGatt)
            }
        } else {
            // nothing is in progress, end executor directly
            onExecuteEnd(2, 4)
        }
    }

    override fun handleOnStepChange() {
        var timeout = STEP_DEFAULT_TIMEOUT

        LogUtil.w(TAG, "Current thread = " + Thread.currentThread().name)
        if (!mStarted) {
            LogUtil.w(TAG, "Executor already stopped")
            return
        }
        // A stop requested during the transfer takes effect here, at the next step change. The run
        // ends with the same codes that stop() uses.
        if (mRequestStop) {
            mRequestStop = false
            onExecuteEnd(2, 4)
            resetStep()
            return
        }

        if (mStep == STEP_CHANGE_MTU) {
            try {
                mGattHolder!!.bluetoothGatt.requestMtu(REQUEST_MTU)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (mStep == STEP_REQUEST_CONNECTION_PRIORITY) {
            try {
                mGattHolder!!.bluetoothGatt.requestConnectionPriority(
                    BluetoothGatt.CONNECTION_PRIORITY_HIGH
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (mStep == STEP_READ_RSSI) {
            mGattHolder!!.bluetoothGatt.readRemoteRssi()
        } else if (mStep == STEP_SEND_CUSTOM_NUMBER) {
            mGattHolder!!.sendData(mCharCommand!!, Ulani.CUSTOM_NUMBER)
        } else if (mStep == STEP_SEND_IMAGE_SIZE) {
            // The header is 13 bytes: byte 0 is the opcode, bytes 1 to 4 the image length, byte 5
            // the slot, byte 6 the mode, bytes 7 to 10 the CRC32 and bytes 11 to 12 the CRC16.
            // setRawData must already have run, or the !! calls throw.
            val sendImageSizeCommand = ByteArray(13)
            sendImageSizeCommand[0] = 0x01 // opcode
            System.arraycopy(bigIntToByteArray(mRawData!!.size), 0, sendImageSizeCommand, 1, 4)
            sendImageSizeCommand[5] = mSlot.toByte() // slot
            sendImageSizeCommand[6] = mMode.toByte() // mode
            System.arraycopy(mCrc32!!, 0, sendImageSizeCommand, 7, 4) // crc32
            System.arraycopy(mCrc16!!, 0, sendImageSizeCommand, 11, 2) // crc16
            mGattHolder!!.sendData(mCharCommand!!, sendImageSizeCommand)
            timeout = 5000
        } else if (mStep == STEP_SEND_IMAGE_CONTENT) {
            mTimestamp = System.currentTimeMillis()
            LogUtil.d(TAG, "Send Image start")
            // The returned packet is kept so that handleOnTransportComplete and
            // handleOnTransportSkip react only to this transfer.
            mLastPacket = mGattHolder!!.sendData(mCharImage!!, mRawData!!)
            val packetDelay = mGattHolder!!.delayPerPacket
            // The timeout scales with the packet count, using integer division. Example: a delay
            // of 8 ms, 10000 bytes and an MTU of 233 give 10000/233 = 42, so 8*42 + 5000 = 5336
            // ms.
            timeout = packetDelay * (mRawData!!.size / mGattHolder!!.mtu) + 5000
        } else if (mStep == STEP_SEND_IMAGE_COMPLETED) {
            LogUtil.d(TAG, String.format("Send Image end, cost %d ms", (System.currentTimeMillis() - mTimestamp)))
            onSendDataComplete()
            timeout = 5000
        } else if (mStep == STEP_SEND_IMAGE_SKIPPED) {
            onSendImageSkipped()
        } else if (mStep == STEP_RECEIVE_RESULT) {
            onReceiveResult()
        }

        // The skipped and result steps arm no timer, because they end the run instead of waiting
        // for a callback.
        if (mStep >= STEP_CHANGE_MTU && mStep <= STEP_SEND_IMAGE_COMPLETED) {
            stepTimeoutTimer(mStep, timeout)
        }
    }

    override fun handleStepTimeout(step: Int) {
        LogUtil.d(TAG, String.format("Step %d timeout", step))
        // A content timeout does not end the run directly. It cancels the transfer, and the
        // transport callbacks then move the step on.
        if (step == STEP_SEND_IMAGE_CONTENT) {
            mBleManager!!.stopSendData(mGattHolder!!.bluetoothGatt)
        } else {
            onExecuteEnd(1, 1)
        }
    }

    override fun getAllServices() {
        mServiceCustom = mGattHolder!!.bluetoothGatt.getService(UUID.fromString("1234A200-7CBC-11E9-8F9E-2A86E4085A59"))
        mCharCommand = mServiceCustom?.getCharacteristic(UUID.fromString("1234A201-7CBC-11E9-8F9E-2A86E4085A59"))
        mCharImage = mServiceCustom?.getCharacteristic(UUID.fromString("1234A202-7CBC-11E9-8F9E-2A86E4085A59"))
    }

    override fun handleOnReceiveData(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ) {
        val uuid = characteristic.uuid.toString()
        // Replies are compared byte for byte. A reply that matches none of these leaves the step
        // as it is, so the pending step timeout ends the run.
        if (uuid.equals("1234A201-7CBC-11E9-8F9E-2A86E4085A59", ignoreCase = true)) {
            if (Arrays.equals(data, Ulani.SEND_CUSTOM_NUMBER_SUCCESS)) {
                step = STEP_SEND_IMAGE_SIZE
            } else if (Arrays.equals(data, Ulani.SEND_IMAGE_COMMAND_SUCCESS)) {
                step = STEP_SEND_IMAGE_CONTENT
            } else if (Arrays.equals(
                    data,
                    Ulani.SEND_IMAGE_COMMAND_BUSY
                )
            ) {
                mSuccess = false
                mFailReason = 11 // device busy
                step = STEP_RECEIVE_RESULT
            } else if (Arrays.equals(
                    data,
                    Ulani.SEND_IMAGE_COMMAND_SAME_CRC
                )
            ) {
                mSuccess = false
                mFailReason = 10 // same image already on device
                step = STEP_RECEIVE_RESULT
            }
        } else if (uuid.equals("1234A202-7CBC-11E9-8F9E-2A86E4085A59", ignoreCase = true)) {
            // Any reply on the image characteristic other than SEND_IMAGE_DATA_SUCCESS counts as a
            // failure.
            mSuccess = Arrays.equals(data, Ulani.SEND_IMAGE_DATA_SUCCESS)
            step = STEP_RECEIVE_RESULT
        }
    }

    override fun handleOnCharacteristicRead(
        gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic,
        status: Int, data: ByteArray
    ) {
        LogUtil.d(TAG, "handleOnCharacteristicRead")
    }

    override fun handleOnTransportComplete(packet: BlePacket) {
        if (mLastPacket == null) {
            return
        }
        // Completions of other packets are ignored. Only the packet sent at the content step moves
        // the run on.
        if (mLastPacket!!.id == packet.id) {
            step = STEP_SEND_IMAGE_COMPLETED
        }
    }

    override fun handleOnTransportSkip(packet: BlePacket) {
        if (mLastPacket == null) {
            return
        }
        if (mLastPacket!!.id == packet.id) {
            step = STEP_SEND_IMAGE_SKIPPED
        }
    }

    override fun onSendDataComplete() {
        super.onSendDataComplete()
    }

    override fun handleOnMtuChanged(mtu: Int) {
        // For example, if the device grants 517, the smaller value PREFER_MTU_SIZE is passed on.
        // That value later divides the image size in the content timeout.
        super.handleOnMtuChanged(Math.min(mtu, PREFER_MTU_SIZE))
        step = STEP_REQUEST_CONNECTION_PRIORITY
    }

    override fun handleOnConnectionUpdated(
        gatt: BluetoothGatt,
        interval: Int,
        latency: Int,
        timeout: Int,
        status: Int
    ) {
        // connection interval is given in units of 1.25 ms
        val calculatedInterval = (interval * 1.25 + 0.75).toInt()
        LogUtil.d(
            TAG, String.format(
                "Name = %s, PacketDelay = %d, Interval = %d, Latency = %d, timeout = %d, status = %d",
                gatt.device.name, calculatedInterval, interval, latency, timeout, status
            )
        )
        mGattHolder!!.delayPerPacket = calculatedInterval
        step = STEP_READ_RSSI
    }

    override fun handleOnReadRssi(rssi: Int, status: Int) {
        LogUtil.d(TAG, "RSSI = $rssi, status = $status")
        step = STEP_SEND_CUSTOM_NUMBER
    }

    override fun setSlot(slot: Int) {
        mSlot = slot
    }

    override fun setMode(mode: Int) {
        mMode = mode
    }

    override fun setPreview(isPreview: Boolean) {
        if (isPreview) {
            // Preview forces slot 16. A later setSlot call overrides it, and setPreview(false)
            // leaves the slot unchanged.
            mSlot = 16
        }
    }

    override fun setRawData(rawData: ByteArray?) {
        mRawData = rawData
        if (rawData != null) {
            // The CRCs are recomputed on every non-null set. A null input clears mRawData but
            // keeps the old CRCs.
            calculateCRC32(rawData)
            calculateCRC16(rawData)
        }
    }

    override fun enableDithering(enabled: Boolean) {
        mDoDithering = enabled
    }

    override fun getCRC32(): ByteArray? {
        return mCrc32
    }

    override fun getDitheredBitmap(): Bitmap? {
        return mDitheredBitmap
    }

    override fun getRawData(): ByteArray? {
        return mRawData
    }

    override fun setDevice(device: IBaseDisplayDevice) {
        mDevice = device
    }

    override fun convertToRawData(): ByteArray? {
        var buf: ByteBuffer?
        val rawData: ByteArray?
        if (mData == null) {
            return null
        }
        if (mDoDithering) {
            // Both branches store the converted bitmap in mDitheredBitmap. Without dithering it is
            // the original bitmap, so getDitheredBitmap returns whatever was packed.
            mDitheredBitmap = DitherUtil.doDither(mData!!, mDevice.ditherPalette)
            buf = DitherUtil.shrinkWidth(mDitheredBitmap!!, mDevice)
        } else {
            mDitheredBitmap = mData
            buf = DitherUtil.shrinkWidth(mData!!, mDevice)
        }
        // The rewind makes the copy start at position 0, whatever position shrinkWidth left the
        // buffer at. All remaining bytes are then copied into rawData.
        buf.rewind()
        rawData = ByteArray(buf.remaining())
        buf[rawData, 0, rawData.size]

        // Going through setRawData keeps the CRCs in step with the bytes that will be sent.
        setRawData(rawData)

        return rawData
    }

    override fun executeDisconnect() {
        if (mGattHolder == null) {
            return
        }

        // This needs getAllServices to have found the command characteristic, or the !! throws.
        mGattHolder!!.sendData(mCharCommand!!, Ulani.SEND_DISCONNECT)
    }

    private fun calculateCRC32(data: ByteArray) {
        val crc32 = ArrayUtil.getCrc32AsByteArray(data)
        LogUtil.d(TAG, String.format("Image CRC32 = %s", ArrayUtil.byteArrayToHexString(crc32, " ")))
        // Take bytes 4..7
        this.mCrc32 = ByteArray(4)
        // Only bytes 4 to 7 of the returned array are kept, so the array must be at least eight
        // bytes long.
        System.arraycopy(crc32, 4, this.mCrc32, 0, 4)
    }

    private fun calculateCRC16(data: ByteArray) {
        // The size header copies the first two bytes of this array.
        this.mCrc16 = ArrayUtil.getCrc16AsByteArray(data)
        LogUtil.d(TAG, String.format("Image CRC16 = %s", ArrayUtil.byteArrayToHexString(mCrc16, " ")))
    }
}
