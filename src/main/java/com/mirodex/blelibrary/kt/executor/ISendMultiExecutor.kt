/*
 * Extends the executor contract to hold a list of child executors, run with a size limit and a
 * delay before the next one, with per-item lookup and a stop for all of them. The listener adds
 * events for the whole batch starting and ending.
 */
package com.mirodex.blelibrary.kt.executor

// Send multiple data to e-paper display.
interface ISendMultiExecutor: IBaseExecutor<IBaseExecutor.Listener> {
    // A listener get notified when sending data/image to device.
    interface MultiExecutorListener: ISendDataExecutor.SendDataListener {
        fun onMultiStart()

        fun onMultiEnd(result: Int, errorCode: Int)
    }

    fun clearExecutor()

    fun setLimitSize(limit: Int)

    fun setDelayForNextExecutor(delay: Int)

    fun getExecutorCount(): Int

    fun getExecutor(itemId: Int): IBaseExecutor<IBaseExecutor.Listener>?

    fun addExecutor(executor: IBaseExecutor<IBaseExecutor.Listener>): Boolean

    fun stopAll()
}
