/*
 * Bridges a Retrofit callback for the calendar setting download to a suspended coroutine, resuming
 * the stored continuation with either the response or an exception.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.rest.Setting

import kotlin.coroutines.Continuation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SettingDownloadCallback(
    private val worker: ForegroundRefreshImageWorker,
    private val continuation: Continuation<Response<Setting.Response>>
) : Callback<Setting.Response> {

    override fun onResponse(call: Call<Setting.Response>, response: Response<Setting.Response>) {
        LogUtil.d(worker.TAG, "onSuccess")
        // Retrofit delivers every HTTP reply here, including error statuses, so callers must still
        // check the response status.
        continuation.resumeWith(Result.success(response))
    }

    override fun onFailure(call: Call<Setting.Response>, t: Throwable) {
        LogUtil.e(worker.TAG, "onFail")
        continuation.resumeWith(Result.failure(Exception("Download CalendarSetting failed")))
    }
}
