/*
 * Writes one byte array to one characteristic and waits for a notification from the same device as
 * its answer. start sets the step to STEP_SEND_OUT, and the step setter posts _handleStepChange to
 * the work handler, which arms a 500 ms step timer and sends the data. The write callback only
 * filters events; only a changed-characteristic event sets STEP_COMPLETE, which ends the run with
 * success and keeps the bytes in responseData. Without that event, the timeout or a disconnect
 * ends the run with result 1.
 */
package com.mirodex.blelibrary.kt.executor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleCallbackImpl
import com.mirodex.blelibrary.kt.util.LogUtil

class WriteUuidExecutor(gattHolder: GattHolder) : BaseExecutor(gattHolder), IWriteUuidExecutor {
    private val TAG = "WriteUuidExecutor"
    private var STEP_IDLE = 0
    private val STEP_SEND_OUT = 1
    private val STEP_ON_WRITE = 2
    private val STEP_COMPLETE = 3

    private var mCharacteristic: BluetoothGattCharacteristic? = null
    private var mStep = STEP_IDLE
    private var mWriteData: ByteArray? = null
    private var mUuid = ""
    private var mNeedResponse = false
    private var mResponseData: ByteArray? = null
    private var mReceiveResponse = false

    init {
        mBleCallback = object : BleCallbackImpl() {
            // A disconnect only ends the run while it is started, so a drop before start or after
            // the end is ignored.
            override fun onDisconnected(address: String, errorCode: Int) {
                if (mStarted) {
                    onExecuteEnd(
                        1,
                        3
                    )
                }
            }

            override fun onCharacteristicWrite(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int
            ) {
                handleOnCharacteristicWrite(gatt, characteristic, status)
            }

            override fun onCharacteristicChanged(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic, value: ByteArray
            ) {
                handleOnCharacteristicChanged(gatt, characteristic, value)
            }
        }
    }

    override fun start() {
        super.start()
        // Setting the step after super.start means _handleStepChange finds mStarted true when it
        // runs.
        step = STEP_SEND_OUT
    }

    override fun handleStepTimeout(step: Int) {
        super.handleStepTimeout(step)
        // A timeout at any step ends the run with result 1 and reason 1.
        onExecuteEnd(
            1,
            1
        )
    }

    override fun setUuid(uuid: String) {
        mUuid = uuid
        // The characteristic is looked up when setUuid is called, not at start; a failed lookup
        // ends the run with reason 5 when the write runs.
        mCharacteristic = findCharacteristic(uuid)
    }

    override fun setWriteData(data: ByteArray) {
        mWriteData = data
    }

    override fun setNeedResponse(needResponse: Boolean) {
        mNeedResponse = needResponse
    }

    override val responseData: ByteArray?
        get() = mResponseData

    /**
     * Write uuid
     */
    private fun writeUuid() {
        if (mCharacteristic == null) {
            onExecuteEnd(
                1,
                5
            )
            return
        }

        // setWriteData must be called before start, because the data is unwrapped here without a
        // null check.
        mGattHolder!!.sendData(mCharacteristic!!, mWriteData!!)
    }

    private fun handleOnCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        if (mStep != STEP_SEND_OUT) {
            return
        }
        // The device address match ignores letter case.
        if (!mGattHolder!!.bluetoothGatt.device.address.contentEquals(
                gatt.device.address,
                true
            )
        ) {
            return
        }
        // TODO: check gatt status
    }

    private fun handleOnCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic, data: ByteArray
    ) {
        // If setNeedResponse(true) was not called, notifications are ignored and the step stays at
        // STEP_SEND_OUT until the timeout.
        if (!mNeedResponse) {
            return
        }
        if (!mGattHolder!!.bluetoothGatt.device.address.contentEquals(
                gatt.device.address,
                true
            )
        ) {
            return
        }
        // Any changed characteristic from the same device is taken as the response, whatever its
        // UUID or the current step.
        mReceiveResponse = true
        mResponseData = data
        step = STEP_COMPLETE
    }

    @set:Synchronized
    private var step: Int
        get() = mStep
        private set(step) {
            LogUtil.d(TAG, String.format("Change executor step from %d to %d", mStep, step))
            mStep = step
            // With no work handler, the step is stored but no action runs.
            if (mWorkHandler != null) {
                mWorkHandler!!.post(Runnable { _handleStepChange() })
            }
        }

    private fun _handleStepChange() {
        if (!mStarted) {
            LogUtil.d(TAG, String.format("Executor not started"))
            return
        }
        if (mStep == STEP_SEND_OUT) {
            // The 500 ms timer is armed before the write, so a write that never completes still
            // ends through handleStepTimeout.
            stepTimeoutTimer(mStep, 500)
            writeUuid()
        } else if (mStep == STEP_ON_WRITE) {
            stepTimeoutTimer(mStep, 500)
        } else if (mStep == STEP_COMPLETE) {
            // Reaching STEP_COMPLETE through a notification sets mReceiveResponse, which gives
            // result 0 and reason 0.
            if (mReceiveResponse) {
                onExecuteEnd(
                    0,
                    0
                )
            } else {
                onExecuteEnd(
                    1,
                    0
                )
            }
            // Resources are released right after the end is reported, so the executor is not meant
            // to be started again.
            finalize()
        }
    }
}
