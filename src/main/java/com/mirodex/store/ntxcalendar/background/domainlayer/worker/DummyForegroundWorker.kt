/*
 * Placeholder worker that does no work of its own: it only decides what NtxWorkerManager schedules
 * next, and it always reports success.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.content.Context
import androidx.work.WorkerParameters

/**
 * 這個Worker用來作為Foreground的Worker替身
 * 背景更新已啟動時，延遲59秒再把自己排入排程
 * 否則延遲5秒將真正的背景更新Worker排入排程
 */
class DummyForegroundWorker(context: Context, parameters: WorkerParameters) : BaseWorker(context, parameters) {
    private val TAG = "DummyForegroundWorker"

    override fun doWork(): Result {
        // The two delays have different types: 59 * 1000 is converted to Long (59000 ms), while 5
        // * 1000 is passed as an Int (5000 ms).
        if (NtxWorkerManager.isWorkerManagerStarted(mContext, "ForegroundRefreshImageWorker")) {
            //背景更新已啟動時，延遲59秒再排入這個dummy
            NtxWorkerManager.createDummyForegroundWorker(mContext, (59 * 1000).toLong())
        } else {
            //不在背景更新狀態時，延遲5秒排入背景更新Worker
            NtxWorkerManager.createForegroundRefreshImageWorker(mContext, 5 * 1000)
        }

        return Result.success()
    }
}
