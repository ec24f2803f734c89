/*
 * Reads one GATT characteristic value as a two-step run on the work thread. STEP_READ arms a 500
 * ms timeout and issues the read. The matching read callback stores the bytes and moves to
 * STEP_COMPLETE, which reports success and releases the executor. setUuid() resolves the
 * characteristic at once, so it needs the GATT holder set first. A disconnect during a run, or the
 * timeout, ends the run as a failure.
 */
package com.mirodex.blelibrary.kt.executor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleCallbackImpl
import com.mirodex.blelibrary.kt.util.LogUtil

class ReadUuidExecutor(gattHolder: GattHolder): BaseExecutor(gattHolder),
    IReadUuidExecutor {

    private val TAG: String = "ReadUuidExecutor"
    private val STEP_READ: Int = 1
    private val STEP_COMPLETE: Int = 2
    private var STEP_IDLE: Int = 0

    private var mStep: Int = STEP_IDLE
    private var mUuid: String = ""
    private var mCharacteristic: BluetoothGattCharacteristic? = null
    private var mPropertyValue: ByteArray? = null

    init {
        // Built here so start() can register it; onExecuteEnd nulls it, so each instance supports
        // a single run.
        mBleCallback = object: BleCallbackImpl() {
            override fun onDisconnected(address: String, errorCode: Int) {
                if (mStarted) {
                    onExecuteEnd(IBaseExecutor.RESULT_FAIL, IBaseExecutor.REASON_DISCONNECTED)
                }
            }

            override fun onCharacteristicRead(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                value: ByteArray,
                status: Int
            ) {
                handleOnCharacteristicRead(gatt, characteristic, status, value)
            }
        }
    }

    override fun start() {
        super.start()
        // Set after super.start(), so mStarted is already true when the posted step runs.
        setStep(STEP_READ)
    }

    override fun handleStepTimeout(step: Int) {
        super.handleStepTimeout(step)
        onExecuteEnd(IBaseExecutor.RESULT_FAIL, IBaseExecutor.REASON_TIMEOUT)
    }

    override fun setUuid(uuid: String) {
        mUuid = uuid
        mCharacteristic = findCharacteristic(mUuid)
    }

    override fun getUuidPropertyValue(): ByteArray? {
        return mPropertyValue;
    }

    // region Private Functions
    private fun handleOnCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int,
        value: ByteArray
    ) {
        // Ignores reads that arrive outside the read step, such as a late reply after a timeout or
        // after completion.
        if (mStep != STEP_READ) {
            return
        }

        // Accepts only a read from this holder's device address, compared ignoring case, and of
        // the requested UUID.
        if (!mGattHolder!!.bluetoothGatt!!.device.address.contentEquals(gatt.device.address, true)) {
            return
        }

        if (!characteristic.uuid.toString().equals(mUuid, true)) {
            return
        }

        // Stored before the step change, so the value is available by the time success is
        // reported.
        mPropertyValue = value
        setStep(STEP_COMPLETE)
    }

    private fun readUuid() {
        // An unresolved characteristic ends the run at once; onExecuteEnd also clears the timeout
        // armed just before.
        if (mCharacteristic == null) {
            onExecuteEnd(IBaseExecutor.RESULT_FAIL, IBaseExecutor.REASON_CANNOT_FIND_CHARACTERISTIC)
            return
        }
        mGattHolder!!.bluetoothGatt!!.readCharacteristic(mCharacteristic)
    }

    private fun setStep(step: Int) {
        LogUtil.d(TAG, "Change executor step from %d to %d".format(mStep, step))
        mStep = step
        // Posting moves step handling onto the work thread, so GATT callbacks never run step logic
        // directly.
        mWorkHandler?.post { _handleStepChange() }
    }

    private fun _handleStepChange() {
        if (!mStarted) {
            LogUtil.d(TAG, "Executor not started")
            return
        }

        if (mStep == STEP_READ) {
            // Armed before the read, so a read that never answers ends with REASON_TIMEOUT after
            // 500 ms.
            stepTimeoutTimer(mStep, 500)
            readUuid()
        } else if (mStep == STEP_COMPLETE) {
            onExecuteEnd(IBaseExecutor.RESULT_SUCCESS, IBaseExecutor.REASON_NONE)
            // Runs after success is reported: it quits the thread and drops the holder, while the
            // stored value stays readable through getUuidPropertyValue.
            finalize()
        }
    }
    // endregion
}
