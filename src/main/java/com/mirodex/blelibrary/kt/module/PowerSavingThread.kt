/*
 * Runs a supplied Runnable over and over on one background thread, sleeping between runs, and can
 * park that thread in a long sleep to save power. The pause, resume and stop calls only change
 * flags and interrupt the thread. The interrupt wakes the thread, and it reads the flags again at
 * the top of its loop. setRunnable must be called before start, since initThread builds no thread
 * while the runnable is null.
 */
package com.mirodex.blelibrary.kt.module

import com.mirodex.blelibrary.kt.util.LogUtil

class PowerSavingThread {
    private val TAG = "PowerSavingThread";
    /**
     * 200 ms between runs. The pause sleep of 3600000 ms lasts one hour unless an interrupt ends
     * it early.
     */
    private val DEFAULT_LOOP_INTERVAL = 200L;
    private val DEFAULT_PAUSE_INTERVAL = 3600000L;

    private var mLoopInterval = DEFAULT_LOOP_INTERVAL;

    private var mPauseInterval = DEFAULT_PAUSE_INTERVAL;

    private var mRunnable: Runnable? = null;

    @Volatile
    private var mThread: Thread? = null;

    private var mPaused = false;
    @Volatile
    private var mEscapeThread = false;

    private val mMaximumIdle = 1000;
    private var mIdleTimes = 0;

    fun setLoopInterval(millis: Long) {
        if (millis <= 0) return;
        mLoopInterval = millis;
    }

    fun setPauseInterval(millis: Long) {
        if (millis <= 0) return;
        // The pause must be longer than the current loop interval. With a loop of 200, a value of
        // 150 is ignored. The check only uses the loop interval set at the time of this call.
        if (millis <= mLoopInterval) return;
        mPauseInterval = millis;
    }

    fun setRunnable(runnable: Runnable) {
        mRunnable = runnable;
    }

    fun start() {
        // A thread that is still stopping is waited for, so a new one can be built.
        if (mEscapeThread) {
            mThread?.join();
            mEscapeThread = false;
        }
        // A second start does not create another thread; it resumes the existing one.
        if (mThread != null) {
            resume();
            return;
        }

        initThread();
        mThread!!.start();
    }

    fun resume() {
        if (mThread != null && mPaused) {
            mPaused = false;
            mThread?.interrupt();
        }
    }

    fun pause() {
        if (mThread != null && !mPaused) {
            mPaused = true;
            mThread?.interrupt();
        }
    }

    fun stop() {
        if (mThread == null) return;
        mEscapeThread = true;
        mThread?.interrupt();
    }

    /**
     * Counts idle reports. Every 1000th call resets the count and pauses the thread, so with a 200
     * ms loop and one call per loop that is about 200 s.
     */
    fun getIdle() {
        ++mIdleTimes;
        if (mIdleTimes >= mMaximumIdle) {
            LogUtil.d(TAG, "[ Thread - Idle ]")
            mIdleTimes = 0;
            pause();
        }
    }

    private fun initThread() {
        LogUtil.d(TAG, "[ Thread - INIT ]")
        if (mThread != null) return;
        if (mRunnable == null) return;

        mThread = Thread(Runnable {
            var isEscapeThread: Boolean;
            while (true) {
                // The flag is copied so the code after the loop knows the exit came from stop.
                isEscapeThread = mEscapeThread;
                if (isEscapeThread) break;
                try {
                    if (mPaused) {
                        Thread.sleep(mPauseInterval);
                    } else {
                        mRunnable!!.run();
                        Thread.sleep(mLoopInterval);
                    }
                } catch (e: InterruptedException) {
                } catch (e: Exception) {
                    // Any other exception from the runnable is logged, the thread sleeps one loop
                    // interval and the loop keeps going.
                    LogUtil.e(TAG, e.toString());
                    try { Thread.sleep(mLoopInterval); } catch (ie: InterruptedException) { }
                }
            }
            // Clearing the field lets a later start build a new thread. Resetting the escape flag
            // stops that new thread from exiting at once.
            mThread = null;
            if (isEscapeThread) {
                mEscapeThread = false;
            }
        })
    }
}
