/*
 * Fetches a font from the Google Play services font provider and turns the asynchronous
 * FontsContractCompat callback into a blocking call. downloadFont sends the request, and either
 * callback stores its result and releases a shared latch. The caller waits up to ten seconds
 * before returning whatever typeface was stored.
 */
package com.mirodex.store.ntxcalendar.background.datalayer.font

import android.content.Context
import android.graphics.Typeface
import android.os.Handler

import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

import com.mirodex.store.ntxcalendar.R
import com.mirodex.store.ntxcalendar.background.utils.LogUtil

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GoogleFont(private val mContext: Context, private val mHandler: Handler) {

    private val TAG = "GoogleFont"
    private val mLocker = CountDownLatch(1)
    private var mTypeFace: Typeface? = null

    /**
     * Blocks the calling thread, so it must not run on the thread mHandler delivers to, or the
     * callback cannot arrive until the wait times out. Returns null on failure or timeout.
     */
    fun downloadFont(fontFamily: String, fontWeight: Float, fontStyle: String?): Typeface? {
        // Weight is truncated to an Int, so 700f becomes 700.
        val query = QueryBuilder(fontFamily, weight = fontWeight.toInt(), besteffort = true, style = fontStyle).build()
        LogUtil.d(TAG, "Requesting a font. Query: $query")
        val request = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                query,
                R.array.com_google_android_gms_fonts_certs)

        FontsContractCompat.requestFont(
                mContext, request, object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: Typeface) {
                LogUtil.e(TAG, "Download font success ")
                mTypeFace = typeface
                mLocker.countDown()
            }

            override fun onTypefaceRequestFailed(reason: Int) {
                LogUtil.e(TAG, "Download font failed : $reason")
                mLocker.countDown()
            }
        }, mHandler)

        // Wait for the callback, at most ten seconds
        mLocker.await(10L, TimeUnit.SECONDS)
        return mTypeFace
    }
}
