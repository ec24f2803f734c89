/*
 * Extends the executor contract to queue items of type T, with an explicit id or without one,
 * convert them into one raw byte array, and send that to a chosen display device, optionally
 * disconnecting afterwards. The listener adds per-item completion and progress events.
 */
package com.mirodex.blelibrary.kt.executor

import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice

// Send data to e-paper device.
interface ISendDataExecutor<T>: IBaseExecutor<IBaseExecutor.Listener> {

    // Listener to be notified when sending data to device.
    interface SendDataListener: IBaseExecutor.Listener {
        fun onItemComplete(itemId: Int)

        fun onProgressChanged(itemId: Int, progress: Int, total: Int)
    }

    fun addData(id: Int, data: T): Boolean

    fun addData(data: T): Boolean

    fun convertToRawData(): ByteArray?

    fun isRawDataReady(): Boolean

    fun setDevice(device: IBaseDisplayDevice)

    fun setAutoDisconnect(autoDisconnect: Boolean)
}
