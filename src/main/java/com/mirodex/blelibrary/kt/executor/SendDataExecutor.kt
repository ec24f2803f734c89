/*
 * Base of the executors that send one item of data to a display device as a numbered step
 * machine. addData keeps the item and its id; a subclass turns it into mRawData through
 * convertToRawData. start checks that the raw data is ready, then _start finds the services and
 * the subclass sets the first step. Every assignment to step stores it in mStep and posts
 * handleOnStepChange to the executor's work thread. The GATT and transport events of the holder's
 * device are passed to the handleOn* hooks, which move the step on. The run ends through
 * onReceiveResult (success or mFailReason), onSendImageSkipped (the transfer was cut short),
 * a disconnect, a step timeout or stop. With auto disconnect set, executeDisconnect runs after
 * the end is reported.
 */
package com.mirodex.blelibrary.kt.executor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleCallbackImpl
import com.mirodex.blelibrary.kt.transport.BlePacket
import com.mirodex.blelibrary.kt.util.ArrayUtil
import com.mirodex.blelibrary.kt.util.LogUtil
import java.nio.ByteOrder

abstract class SendDataExecutor<T>(gattHolder: GattHolder) : BaseExecutor(gattHolder),
    ISendDataExecutor<T> {

    private val TAG = "SendDataExecutor"

    protected val STEP_IDLE = 0
    /**
     * Milliseconds a step waits for its callback when the subclass does not choose another value.
     */
    protected val STEP_DEFAULT_TIMEOUT = 3000
    /**
     * The largest ATT MTU; the device answers with the size it grants.
     */
    protected val REQUEST_MTU = 517

    protected var mStep = STEP_IDLE
    protected var mData: T? = null
    protected var mRawData: ByteArray? = null
    /**
     * The packet handed to the transport for the data content, so transport events of other
     * packets can be told apart.
     */
    protected var mLastPacket: BlePacket? = null
    protected var mRequestStop = false
    protected var mSuccess = false
    protected var mFailReason = IBaseExecutor.REASON_UNKNOWN
    protected var mTimestamp: Long = 0
    protected var mAutoDisconnect = false

    /**
     * Step changes run on the work thread through their own handler, so removeTimeoutTimer, which
     * clears the work handler, cannot drop a step change that a fast reply has already queued.
     */
    private val mStepHandler: Handler = Handler(mHandlerThread!!.looper)

    protected var step: Int
        get() = mStep
        set(value) {
            LogUtil.d(TAG, "Change executor step from %d to %d".format(mStep, value))
            mStep = value
            mStepHandler.post { handleOnStepChange() }
        }

    init {
        mBleCallback = object : BleCallbackImpl() {
            override fun onDisconnected(address: String, errorCode: Int) {
                if (mStarted && isDeviceAddress(address)) {
                    onExecuteEnd(IBaseExecutor.RESULT_FAIL, IBaseExecutor.REASON_DISCONNECTED)
                }
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                if (isDevice(gatt)) {
                    handleOnMtuChanged(mtu)
                }
            }

            override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) {
                if (isDevice(gatt)) {
                    handleOnConnectionUpdated(gatt, interval, latency, timeout, status)
                }
            }

            override fun onReadRSSI(gatt: BluetoothGatt, rssi: Int, status: Int) {
                if (isDevice(gatt)) {
                    handleOnReadRssi(rssi, status)
                }
            }

            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
                if (isDevice(gatt)) {
                    handleOnReceiveData(gatt, characteristic, value)
                }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                if (isDevice(gatt)) {
                    handleOnCharacteristicRead(gatt, characteristic, status, value)
                }
            }

            override fun onWrite(packet: BlePacket) {
                // Progress of the content packet: chunks written so far out of all chunks.
                if (mLastPacket != null && mLastPacket!!.id == packet.id) {
                    (mListener as? ISendDataExecutor.SendDataListener)
                        ?.onProgressChanged(mId, packet.dataIndex, packet.dataList.size)
                }
            }

            override fun onTransportComplete(packet: BlePacket) {
                handleOnTransportComplete(packet)
            }

            override fun onTransportSkip(packet: BlePacket) {
                handleOnTransportSkip(packet)
            }
        }
    }

    override fun addData(id: Int, data: T): Boolean {
        if (mStarted) {
            return false
        }
        mId = id
        mData = data
        return true
    }

    override fun addData(data: T): Boolean {
        if (mStarted) {
            return false
        }
        mData = data
        return true
    }

    override fun isRawDataReady(): Boolean {
        return mRawData != null
    }

    override fun setAutoDisconnect(autoDisconnect: Boolean) {
        mAutoDisconnect = autoDisconnect
    }

    /**
     * Converts the item into raw data ahead of start; the conversion can be slow, so callers run it
     * off the main thread.
     */
    fun processImage() {
        convertToRawData()
    }

    override fun start() {
        if (mBleManager == null) {
            callbackOnEnd(mId, IBaseExecutor.RESULT_FAIL, IBaseExecutor.ERROR_BLE_MANAGER_NOT_READY)
            return
        }
        super.start()
        _start()
    }

    /**
     * Resets the run state and finds the services; a subclass then sets its first step. Without
     * raw data the run ends at once: ERROR_BITMAP_NOT_READY when no item was added,
     * ERROR_DATA_NOT_READY when it was not converted.
     */
    protected open fun _start() {
        mRequestStop = false
        mSuccess = false
        mFailReason = IBaseExecutor.REASON_UNKNOWN
        mLastPacket = null
        if (!isRawDataReady()) {
            onExecuteEnd(
                IBaseExecutor.RESULT_FAIL,
                if (mData == null) IBaseExecutor.ERROR_BITMAP_NOT_READY else IBaseExecutor.ERROR_DATA_NOT_READY
            )
            return
        }
        getAllServices()
    }

    protected fun resetStep() {
        mStep = STEP_IDLE
    }

    override fun onExecuteEnd(result: Int, reason: Int) {
        super.onExecuteEnd(result, reason)
        if (mAutoDisconnect && reason != IBaseExecutor.REASON_DISCONNECTED) {
            executeDisconnect()
        }
    }

    /**
     * All the data has been written; the item counts as complete while the subclass waits for the
     * device's verdict.
     */
    protected open fun onSendDataComplete() {
        (mListener as? ISendDataExecutor.SendDataListener)?.onItemComplete(mId)
    }

    /**
     * The transfer was cut short without a stop request, which happens when the content step
     * times out and the pending data is skipped.
     */
    protected open fun onSendImageSkipped() {
        onExecuteEnd(IBaseExecutor.RESULT_FAIL, IBaseExecutor.REASON_TIMEOUT)
    }

    /**
     * Ends the run with the device's verdict kept in mSuccess and mFailReason.
     */
    protected open fun onReceiveResult() {
        if (mSuccess) {
            onExecuteEnd(IBaseExecutor.RESULT_SUCCESS, IBaseExecutor.REASON_NONE)
        } else {
            onExecuteEnd(IBaseExecutor.RESULT_FAIL, mFailReason)
        }
    }

    /**
     * Keeps the negotiated MTU in the GATT holder, which sizes the packets from it.
     */
    protected open fun handleOnMtuChanged(mtu: Int) {
        mGattHolder?.mtu = mtu
    }

    /**
     * Four bytes, most significant first.
     */
    protected fun bigIntToByteArray(value: Int): ByteArray {
        return ArrayUtil.integerToBytes(value, ByteOrder.BIG_ENDIAN)
    }

    private fun isDevice(gatt: BluetoothGatt): Boolean {
        return mGattHolder != null && mGattHolder!!.isDeviceMatch(gatt)
    }

    private fun isDeviceAddress(address: String): Boolean {
        return mGattHolder != null && mGattHolder!!.bluetoothGatt.device.address.equals(address, true)
    }

    protected abstract fun handleOnStepChange()

    protected abstract fun getAllServices()

    protected abstract fun handleOnReceiveData(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, data: ByteArray)

    protected abstract fun handleOnCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int, data: ByteArray)

    protected abstract fun handleOnTransportComplete(packet: BlePacket)

    protected abstract fun handleOnTransportSkip(packet: BlePacket)

    protected abstract fun handleOnConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int)

    protected abstract fun handleOnReadRssi(rssi: Int, status: Int)

    protected abstract fun executeDisconnect()
}
