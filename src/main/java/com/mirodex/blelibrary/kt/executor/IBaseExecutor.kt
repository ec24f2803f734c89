/*
 * Defines the contract every BLE command executor follows: an id and name, a start/stop lifecycle
 * with a busy flag, a listener for start and end events, resource release, and a replaceable GATT
 * holder. onEnd reports one of the RESULT_ codes and a reason code. The ERROR_ values continue the
 * numbering from 6, so they never collide with a REASON_ value; REASON_UNKNOWN sits apart at -1.
 */
package com.mirodex.blelibrary.kt.executor

import com.mirodex.blelibrary.kt.gattholder.GattHolder

// The base interface of command executor
interface IBaseExecutor<T: IBaseExecutor.Listener> {
    // A simple listener should be notified when the command executor is start and end.
    interface Listener {
        fun onStart(id: Int)

        fun onEnd(id: Int, result: Int, reason: Int)
    }

    companion object {
        const val RESULT_SUCCESS: Int = 0
        const val RESULT_FAIL: Int = 1
        const val RESULT_CANCEL: Int = 2

        const val REASON_NONE: Int = 0
        const val REASON_TIMEOUT: Int = 1
        const val REASON_NOT_CONNECTED: Int = 2
        const val REASON_DISCONNECTED: Int = 3
        const val REASON_MANUAL_STOP: Int = 4
        const val REASON_CANNOT_FIND_CHARACTERISTIC: Int = 5
        const val REASON_UNKNOWN = -1

        const val ERROR_BLE_MANAGER_NOT_READY: Int = 6
        const val ERROR_BITMAP_NOT_READY: Int = 7
        const val ERROR_DATA_NOT_READY: Int = 8
        const val ERROR_IMAGE_FORMAT: Int = 9
        const val ERROR_SAME_CRC: Int = 10
        const val ERROR_DEVICE_BUSY: Int = 11
    }

    fun setId(id: Int)

    fun getId(): Int

    fun setName(name: String)

    fun getName(): String

    fun isBusy(): Boolean

    fun start()

    fun stop()

    fun registerListener(listener: T)

    fun unregisterListener()

    fun releaseResources()

    fun setGattHolder(gattHolder: GattHolder?)
}
