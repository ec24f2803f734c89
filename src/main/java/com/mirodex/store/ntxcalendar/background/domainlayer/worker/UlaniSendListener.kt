/*
 * Handles the end of an image send by unregistering the listener, recording either success or the
 * failure reason on the worker, and then signalling the worker; start and progress events are
 * ignored.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import com.mirodex.blelibrary.kt.executor.ISendDataExecutor
import com.mirodex.blelibrary.kt.vender.executor.SendUlaniImageExecutor
import com.mirodex.store.ntxcalendar.background.utils.LogUtil

internal class UlaniSendListener(
    private val worker: ForegroundRefreshImageWorker,
    private val executor: SendUlaniImageExecutor
) : ISendDataExecutor.SendDataListener {

    override fun onStart(id: Int) {

    }

    override fun onProgressChanged(id: Int, progress: Int, total: Int) {

    }

    override fun onEnd(
        id: Int,
        result: Int,
        reason: Int
    ) {
        LogUtil.d(worker.TAG, "onEnd $result, $reason")
        executor.unregisterListener()
        // A result of 0 means the image was sent successfully
        if (result == 0) {
            // On success mFailReason is not touched, so it keeps any value it already held.
            worker.mSendImageSuccess = true
        } else {
            worker.mFailReason = reason
        }
        // This runs on both the success and the failure path, so the worker is signalled whatever
        // the result.
        worker.countDownLatch()
    }

    override fun onItemComplete(itemId: Int) {
        LogUtil.d(worker.TAG, "onItemComplete")
    }
}
