/*
 * Supplies the shared lifecycle for BLE command executors. Each instance owns a background
 * HandlerThread, whose Handler runs step work, and a single reusable timeout task. A subclass
 * assigns mBleCallback before start(); start() registers it with the BleManager singleton, marks
 * the executor busy and notifies the listener. onExecuteEnd() cancels everything queued on the
 * handler, unregisters and drops the callback, clears the busy flag and reports the result.
 * finalize() also quits the thread and nulls the shared references, so the executor must not be
 * started again after it.
 */
package com.mirodex.blelibrary.kt.executor

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.HandlerThread
import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.manager.BleManager
import com.mirodex.blelibrary.kt.manager.IBleManager
import com.mirodex.blelibrary.kt.util.LogUtil
import java.util.UUID

open class BaseExecutor(gattHolder: GattHolder):
    IBaseExecutor<IBaseExecutor.Listener> {

    private val TAG: String = "BaseExecutor"

    protected var mBleManager: BleManager? = BleManager.instance
    protected var mGattHolder: GattHolder? = null

    protected var mHandlerThread: HandlerThread? = null
    protected var mWorkHandler: Handler? = null

    protected var mId: Int = -1
    protected var mName: String = ""

    protected var mBleCallback: IBleManager.ICallback? = null
    protected var mListener: IBaseExecutor.Listener? = null
    protected var mStarted: Boolean = false

    /**
     * One shared task, so only one step timeout can be pending at a time; its step field tells
     * handleStepTimeout which step expired.
     */
    private val mTimeoutTask: TimeoutRunnable = object : TimeoutRunnable() {
        override fun run() {
            handleStepTimeout(step)
        }
    }

    /**
     * The thread is started before its looper is read, because getLooper() on a thread that is not
     * alive returns null.
     */
    init {
        mHandlerThread = HandlerThread("BaseExecutor")
        mHandlerThread!!.start()

        mWorkHandler = Handler(mHandlerThread!!.getLooper())

        setGattHolder(gattHolder)
    }

    override fun setId(id: Int) {
        mId = id
    }

    override fun getId(): Int {
        return mId
    }

    override fun setName(name: String) {
        mName = name
    }

    override fun getName(): String {
        return mName
    }

    override fun isBusy(): Boolean {
        return mStarted
    }

    /**
     * Also reached through releaseResources(); it unregisters the callback only if one is still
     * set, since onExecuteEnd may already have dropped it.
     */
    open fun finalize() {
        mHandlerThread?.quitSafely()
        mWorkHandler?.removeCallbacksAndMessages(null)
        if (mBleManager != null && mBleCallback != null) {
            mBleManager!!.unregisterCallback(mBleCallback!!)
        }
        unregisterListener()
        mGattHolder = null
        mHandlerThread = null
        mWorkHandler = null
        mBleManager = null
    }

    /**
     * Both the manager and the callback are asserted non-null, so a subclass must assign
     * mBleCallback before calling this.
     */
    override fun start() {
        mBleManager!!.registerCallback(mBleCallback!!)
        mStarted = true
        callbackOnStart(mId)
    }

    /**
     * Goes through the normal end path, so the listener receives onEnd with RESULT_CANCEL and
     * REASON_MANUAL_STOP.
     */
    override fun stop() {
        onExecuteEnd(IBaseExecutor.RESULT_CANCEL, IBaseExecutor.REASON_MANUAL_STOP)
    }

    override fun registerListener(listener: IBaseExecutor.Listener) {
        mListener = listener
    }

    override fun unregisterListener() {
        mListener = null
    }

    override fun releaseResources() {
        finalize()
    }

    override fun setGattHolder(gattHolder: GattHolder?) {
        mGattHolder = gattHolder
    }

    /**
     * Returns the first match in service order. It returns null when there is no holder, the uuid
     * is null or empty, or no service has the characteristic; a malformed uuid string makes
     * UUID.fromString throw.
     */
    protected fun findCharacteristic(uuid: String?): BluetoothGattCharacteristic? {
        if (mGattHolder == null) return null

        if (uuid.isNullOrEmpty()) return null

        val gatt: BluetoothGatt = mGattHolder!!.mGatt
        val targetUuid = UUID.fromString(uuid)
        for (service in gatt.getServices()) {
            val characteristic: BluetoothGattCharacteristic? = service.getCharacteristic(targetUuid)
            if (characteristic != null) {
                return characteristic;
            }
        }

        return null;
    }

    /**
     * Clearing the handler also drops any pending timeout and queued step, so no step logic runs
     * after the end is reported.
     */
    protected open fun onExecuteEnd(result: Int, reason: Int) {
        mWorkHandler?.removeCallbacksAndMessages(null)

        mBleCallback?.let {
            mBleManager?.unregisterCallback(mBleCallback!!)
        }

        mBleCallback = null

        mStarted = false
        callbackOnEnd(mId, result, reason)
    }

    /**
     * Any earlier timeout is replaced. The delay is in milliseconds, so a timeout of 500 fires
     * half a second after posting unless it is removed first.
     */
    protected fun stepTimeoutTimer(step: Int, timeout: Int) {
        LogUtil.d(TAG, "Setup timeout Task=%d, timeout = %d".format(step, timeout))
        removeTimeoutTimer()
        mTimeoutTask.step = step
        mTimeoutTask.timeout = timeout
        mWorkHandler!!.postDelayed(mTimeoutTask, timeout.toLong())
    }

    /**
     * Removes every callback and message on the work handler, not only the timeout, so queued step
     * changes are discarded as well.
     */
    protected fun removeTimeoutTimer() {
        mWorkHandler!!
            .removeCallbacksAndMessages(null)
    }

    /**
     * The base behaviour only logs; subclasses override this to end the run.
     */
    protected open fun handleStepTimeout(step: Int) {
        LogUtil.d(TAG, "Step %d timeout".format(step))
    }

    protected fun callbackOnStart(id: Int) {
        if (mListener != null) {
            mListener!!.onStart(id)
        }
    }

    protected fun callbackOnEnd(id: Int, result: Int, reason: Int) {
        if (mListener != null) {
            mListener!!.onEnd(id, result, reason)
        }
    }

    /**
     * Declared inner so run() can reach the executor's handleStepTimeout; step and timeout are set
     * just before each post.
     */
    protected abstract inner class TimeoutRunnable : Runnable {
        var step: Int = 0
        var timeout: Int = 0
    }
}
