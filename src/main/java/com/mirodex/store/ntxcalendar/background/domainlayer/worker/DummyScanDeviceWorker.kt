/*
 * Placeholder worker with no work of its own: each run asks NtxWorkerManager to schedule the scan
 * device worker 5000 ms (5 * 1000) later and reports success.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.content.Context
import androidx.work.WorkerParameters

class DummyScanDeviceWorker(context: Context, parameters: WorkerParameters) : BaseWorker(context, parameters) {
    private val TAG = "DummyScanDeviceWorker"

    override fun doWork(): Result {
        NtxWorkerManager.createScanDeviceWorker(mContext, 5 * 1000)
        return Result.success()
    }
}
