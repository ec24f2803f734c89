/*
 * Adapts a Retrofit login callback to a suspended coroutine: any received response resumes it
 * normally, and a transport failure resumes it with an exception, so the waiting caller throws.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.rest.Login

import kotlin.coroutines.Continuation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LoginResponseCallback(
    private val worker: ForegroundRefreshImageWorker,
    private val continuation: Continuation<Response<Login.Response>>
) : Callback<Login.Response> {

    override fun onResponse(
        call: Call<Login.Response>, response: Response<Login.Response>
    ) {
        LogUtil.d(worker.TAG, "onSuccess")
        continuation.resumeWith(Result.success(response))
    }

    override fun onFailure(call: Call<Login.Response>, t: Throwable) {
        LogUtil.e(worker.TAG, "onFail")
        // The caller gets only this fixed-message Exception, so the original Throwable t cannot be
        // read after the coroutine resumes.
        continuation.resumeWith(Result.failure(Exception("Download CalendarSetting failed")))
    }
}
