/*
 * Schedules, queries and cancels the app's WorkManager jobs. Each create method enqueues a
 * one-shot request under a fixed unique name with the REPLACE policy, so at most one job of each
 * kind is pending, and a new call resets its delay. Start and cancel checks look up RUNNING or
 * ENQUEUED work and match any tag that contains a given string; this includes the worker class
 * name that WorkManager adds as a tag. The real foreground-refresh and location jobs are only
 * queued when the application allows it. The dummy workers are always queued.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery

import com.google.common.util.concurrent.ListenableFuture
import com.mirodex.store.ntxcalendar.NtxApplication
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.utils.LogUtil

import java.util.concurrent.TimeUnit

object NtxWorkerManager {
    private val TAG = "NtxWorkerManager"
    /**
     * Group tags are matched as substrings of job tags. "Foreground" matches the class-name tags
     * of both DummyForegroundWorker and ForegroundRefreshImageWorker.
     */
    const val WORKER_GROUP_TAG_FOREGROUND = "Foreground"
    const val WORKER_GROUP_TAG_LOCATION = "LocationWorker"
    const val WORKER_GROUP_TAG_SCAN_DEVICE = "ScanDevice"
    const val WORKER_TAG_GET_LOCATION = "GetLocationWorker"
    const val WORKER_TAG_SCAN_DEVICE = "ScanDeviceWorker"
    const val WORKER_TAG_FOREGROUND_REFRESH_IMAGE = "ForegroundRefreshImageWorker"
    const val WORKER_TAG_DUMMY_FOREGROUND = "DummyForegroundWorker"
    const val WORKER_TAG_DUMMY_LOCATION = "DummyLocationWorker"
    const val WORKER_TAG_DUMMY_SCAN_DEVICE = "DummyScanDeviceWorker"

    fun startForegroundWorkerManager(context: Context){
        LogUtil.d(TAG, "startForegroundWorkerManager")
        // Any running or queued job with a matching tag counts as started, so repeated calls do
        // not reset the chain.
        if(isWorkerManagerStarted(context, WORKER_GROUP_TAG_FOREGROUND))
        {
            LogUtil.d(TAG, "WorkerManager already started")
            return
        }
        saveLog("Start WorkerManager")
        // Delays are in milliseconds, so the first dummy foreground job runs after 0.3 s.
        createDummyForegroundWorker(context, 300L)
    }


    fun cancelForegroundWorkerManager(context: Context){
        LogUtil.e(TAG, "cancelForegroundWorkerManager")
        saveLog("Cancel WorkerManager")
        cancelWorkerManager(context, WORKER_GROUP_TAG_FOREGROUND)
    }

    fun cancelLocationWorkerManager(context: Context){
        cancelWorkerManager(context, WORKER_GROUP_TAG_LOCATION)
    }

    /**
     * Cancels every running or queued job of the app, whatever its tag.
     */
    fun cancelAllWorkerManager(context: Context){
        LogUtil.e(TAG, "cancelForegroundWorkerManager")
        val workerManager = WorkManager.getInstance(context)
        val query = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)).build()
        val workInfos: ListenableFuture<List<WorkInfo>> = workerManager.getWorkInfos(query)
        // get() blocks the calling thread until WorkManager answers the query.
        val workInfoList : List<WorkInfo> = workInfos.get()
        for(workInfo in workInfoList) {
            LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}"+"  cancelled")
            workerManager.cancelWorkById(workInfo.id)
        }
        // Cancellation is asynchronous, so the jobs just cancelled may still be listed as running
        // or enqueued.
        printActiveWorker(context)
    }

    fun printActiveWorker(context: Context){
        LogUtil.d(TAG, "printActiveWorker")
        val workerManager = WorkManager.getInstance(context)
        val query = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)).build()
        val workInfos: ListenableFuture<List<WorkInfo>> = workerManager.getWorkInfos(query)
        val workInfoList : List<WorkInfo> = workInfos.get()
        for(workInfo in workInfoList) {
            LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}")
        }
    }

    /**
     * Looks only at ENQUEUED jobs; the loop does not stop at the first hit, so every job is
     * logged.
     */
    fun isWorkerManagerEnqueued(context: Context, workerTag:String): Boolean {
        var isTagInList = false
        val workInfos = getWorkerManagerByState(context, listOf(WorkInfo.State.ENQUEUED))
        for(workInfo in workInfos) {
            LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}")
            for (tag in workInfo.tags)
            {
                if(tag.contains(workerTag))
                    isTagInList = true
            }
        }
        return isTagInList
    }

    /**
     * Same tag matching as isWorkerManagerEnqueued, but only against RUNNING jobs.
     */
    fun isWorkerManagerRunning(context: Context, workerTag:String): Boolean {
        var isTagInList = false
        val workInfos = getWorkerManagerByState(context, listOf(WorkInfo.State.RUNNING))
        for(workInfo in workInfos) {
            LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}")
            for (tag in workInfo.tags)
            {
                if(tag.contains(workerTag))
                    isTagInList = true
            }
        }
        return isTagInList
    }

    /**
     * Covers both states. For example, a GetLocationWorker that is waiting on its delay and tagged
     * with its class name matches "LocationWorker".
     */
    fun isWorkerManagerStarted(context: Context, workerTag:String): Boolean {
        var isTagInList = false
        val workInfos = getWorkerManagerByState(context, listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED))
        for(workInfo in workInfos) {
            LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}")
            for (tag in workInfo.tags)
            {
                if(tag.contains(workerTag))
                    isTagInList = true
            }
        }
        return isTagInList
    }

    /**
     * The caller blocks on get() until the query returns.
     */
    private fun getWorkerManagerByState(context: Context, state: List<WorkInfo.State>): List<WorkInfo> {
        val workerManager = WorkManager.getInstance(context)
        val query = WorkQuery.Builder.fromStates(state).build()
        val workInfos: ListenableFuture<List<WorkInfo>> = workerManager.getWorkInfos(query)
        return workInfos.get()
    }

    fun cancelWorkerManager(context: Context, workerTag: String) {
        LogUtil.d(TAG, "cancelWorkerManager: " + workerTag)
        // Returns without querying again when no running or queued job matches.
        if(!isWorkerManagerStarted(context, workerTag)) return
            val workerManager = WorkManager.getInstance(context)
            val query = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)).build()
            val workInfos: ListenableFuture<List<WorkInfo>> = workerManager.getWorkInfos(query)
            val workInfoList : List<WorkInfo> = workInfos.get()
            for(workInfo in workInfoList) {
                LogUtil.i(TAG, "Task : [${workInfo.id}], State = ${workInfo.state}, Tag = ${workInfo.tags}")
                for (tag in workInfo.tags)
                {
                    // A job with several matching tags is cancelled once per match.
                    if(tag.contains(workerTag))
                        WorkManager.getInstance(context).cancelWorkById(workInfo.id)
                }
            }
    }

    fun createForegroundRefreshImageWorker(context: Context, delay:Long){
        LogUtil.d(TAG, "createForegroundRefreshImageWorker : $delay")
        // The refresh job is queued only when the application has the foreground service enabled
        // and allows background work.
        if (!isAllowWorkerManagerRunning()) {
            LogUtil.e(TAG, "ForegroundService is not enabled, skip")
            return
        }

        val workConstraints = Constraints.Builder()
            .build()

        val oneTimeWorkRequest = OneTimeWorkRequestBuilder<ForegroundRefreshImageWorker>()
            .setConstraints(workConstraints)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        WorkManager.getInstance(context)
            .enqueueUniqueWork(WORKER_TAG_FOREGROUND_REFRESH_IMAGE, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
    }


    fun createDummyForegroundWorker(context: Context, delay:Long){
        LogUtil.d(TAG, "createDummyForegroundWorker : $delay")

        val workConstraints = Constraints.Builder()
            .build()

        val oneTimeWorkRequest = OneTimeWorkRequestBuilder<DummyForegroundWorker>()
            .setConstraints(workConstraints)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        // Not gated by isAllowWorkerManagerRunning, so this job is queued even when the real jobs
        // would be skipped.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(WORKER_TAG_DUMMY_FOREGROUND, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
    }


    fun createScanDeviceWorker(context: Context, delay:Long){

    }


    fun createGetLocationWorker(context: Context, delay:Long){
        LogUtil.d(TAG, "createGetLocationWorker : $delay")
        // If this gate fails, nothing is queued and the caller is not told.
        if (!isAllowWorkerManagerRunning()) {
            LogUtil.e(TAG, "ForegroundService is not enabled, skip")
            return
        }

        val workConstraints = Constraints.Builder()
            .build()

        val oneTimeWorkRequest = OneTimeWorkRequestBuilder<GetLocationWorker>()
            .setConstraints(workConstraints)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        WorkManager.getInstance(context)
            .enqueueUniqueWork(WORKER_GROUP_TAG_LOCATION, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
    }


    fun createDummyLocationWorker(context: Context, delay:Long){
        LogUtil.d(TAG, "createDummyLocationWorker : $delay")

        val workConstraints = Constraints.Builder()
            .build()

        val oneTimeWorkRequest = OneTimeWorkRequestBuilder<DummyLocationWorker>()
            .setConstraints(workConstraints)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        // Called from GetLocationWorker.doWork with the locate interval, which keeps the location
        // cycle going.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(WORKER_TAG_DUMMY_LOCATION, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest)
    }

    private fun isAllowWorkerManagerRunning():Boolean {
        // Both application flags must be true; if either is false, the gated create methods only
        // log and return.
        return NtxApplication.getInstance().isForegroundServiceEnabled() && NtxApplication.getInstance().isAllowWorkerManagerRunning()
    }

    private fun saveLog(log: String){
        // Writes the message to the repository's background log.
        var mainRepository = MainRepository.getInstance()
        mainRepository.saveBackgroundLog(log)
    }
}
