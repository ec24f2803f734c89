/*
 * Suspends the caller until the calendar setting request completes, then returns the Retrofit
 * response; on a network failure it throws the exception that SettingDownloadCallback resumes
 * with.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.datalayer.repository.NetworkRepository
import com.mirodex.store.ntxcalendar.rest.Setting

import kotlin.coroutines.suspendCoroutine

import retrofit2.Response

internal class FetchCalendarSettingBlock(
    private val auth: String,
    private val worker: ForegroundRefreshImageWorker
) {

    /**
     * enqueue returns at once, and the coroutine stays suspended until the callback resumes it.
     */
    suspend operator fun invoke() = suspendCoroutine<Response<Setting.Response>> { continuation ->
        NetworkRepository.getInstance().getApiService()
            .get_setting(auth)
            .enqueue(SettingDownloadCallback(worker, continuation))
    }
}
