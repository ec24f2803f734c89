/*
 * Loads the worker's device list and auto-sync setting through the worker's own loaders, then logs
 * the setting; WorkerCalendarGenerator depends on this having run.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.utils.LogUtil

internal class LoadWorkerDataBlock(
    private val worker: ForegroundRefreshImageWorker
) {

    suspend operator fun invoke() {
        worker.mDeviceList = worker.loadDeviceList()
        worker.mAutoSyncSetting = worker.loadAutoSyncSetting()
        LogUtil.d(worker.TAG, "${worker.mAutoSyncSetting}")
    }
}
