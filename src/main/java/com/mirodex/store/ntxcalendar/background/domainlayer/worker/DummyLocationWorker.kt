/*
 * Placeholder worker with no work of its own; each run passes 5 * 1000, which is 5000 ms, as the
 * delay and always reports success.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.content.Context
import androidx.work.WorkerParameters

/**
 * 這個Worker用來作為Location Update的Worker替身
 * 執行時延遲5秒將真正取得位置的Worker排入排程
 */
class DummyLocationWorker(context: Context, parameters: WorkerParameters) : BaseWorker(context, parameters) {
    private val TAG = "DummyLocationWorker"

    override fun doWork(): Result {
        NtxWorkerManager.createGetLocationWorker(mContext, 5 * 1000)
        return Result.success()
    }
}
