/*
 * Runs a queue of child executors one after another over a shared GATT holder and reports both
 * per-child and whole-run events to one outer listener. addExecutor registers this class's own
 * listener on each child, so every child's end event comes back here. start runs index 0, and each
 * child's onEnd either starts the next child, cancels the rest, or closes the run through
 * onExecuteEnd. mStarted, mExecutorIndex and mRequestStopAll are shared between the public calls
 * and these callbacks. The outer listener must be a MultiExecutorListener, because the multi
 * events are delivered through a cast.
 */
package com.mirodex.blelibrary.kt.executor

import com.mirodex.blelibrary.kt.gattholder.GattHolder
import com.mirodex.blelibrary.kt.util.LogUtil

/**
 * Send multiple executor
 * <p>
 * 1.Add multiple executor to this class
 * 2.Start to run
 * 3.Monitor state
 */
class SendMultiExecutor(gattHolder: GattHolder) : BaseExecutor(gattHolder), ISendMultiExecutor {

    private val TAG = "SendMultiExecutor"
    /**
     * Default for mLimitSize, so without setLimitSize addExecutor accepts 100 children.
     */
    private val EXECUTOR_MAXIMUM = 100

    private var mLimitSize = EXECUTOR_MAXIMUM
    private var mCurrentExecutor: IBaseExecutor<*>? = null
    /**
     * Position of the running child in mExecutorList; it stays -1 until start sets it to 0.
     */
    private var mExecutorIndex = -1
    private val mExecutorList: ArrayList<IBaseExecutor<IBaseExecutor.Listener>> = ArrayList()
    /**
     * Set by stopAll and cleared by start and onExecuteEnd; it is only acted on when the current
     * child reports its end.
     */
    private var mRequestStopAll = false
    /**
     * Pause in milliseconds before each following child starts; 0 starts it at once.
     */
    private var mDelayForNextExecutor = 0
    /**
     * When true, onExecuteEnd disconnects the GATT after the whole run ends.
     */
    protected var mAutoDisconnect = false

    protected var mExecutorListener: ISendDataExecutor.SendDataListener =
        object : ISendDataExecutor.SendDataListener {
            override fun onStart(id: Int) {
                if (mListener != null) {
                    mListener!!.onStart(id)
                }
            }

            // The current child's resources are released before any decision, so a child is never
            // reused after it ends.
            override fun onEnd(id: Int, result: Int, reason: Int) {
                // release resource of current executor
                mCurrentExecutor!!.releaseResources()

                if (mListener != null) {
                    mListener!!.onEnd(id, result, reason)
                }

                // The stop request only counts for the child that is running; 4 is the reason
                // passed to cancelRestExecutor.
                if (mRequestStopAll && mCurrentExecutor!!.getId() == id) {
                    cancelRestExecutor(4)
                } else {
                    // The run ends by comparing ids with the last list entry, so if an earlier
                    // child has the same id as the last one, the run closes at that earlier child.
                    if (id == mExecutorList[mExecutorList.size - 1].getId()) {
                        onExecuteEnd(result, reason)
                    } else if (reason == 3) {
                        cancelRestExecutor(reason)
                    } else {
                        sendNextData()
                    }
                }
            }

            override fun onProgressChanged(itemId: Int, progress: Int, total: Int) {
                if (mListener != null) {
                    (mListener as ISendMultiExecutor.MultiExecutorListener).onProgressChanged(itemId, progress, total)
                }
            }

            override fun onItemComplete(itemId: Int) {
                if (mListener != null) {
                    (mListener as ISendMultiExecutor.MultiExecutorListener).onItemComplete(itemId)
                }
            }
        }

    /**
     * Releases the running child and every queued child, empties the queue, drops the listener and
     * clears mGattHolder; releaseResources calls this.
     */
    override fun finalize() {
        if (mCurrentExecutor != null) {
            mCurrentExecutor!!.releaseResources()
        }
        for (executor in mExecutorList) {
            executor.releaseResources()
        }
        mExecutorList.clear()
        unregisterListener()
        mGattHolder = null
    }

    /**
     * Add executor to the end of list.
     */
    override fun addExecutor(executor: IBaseExecutor<IBaseExecutor.Listener>): Boolean {
        // check reach to limit size or not.
        if (mExecutorList.size == mLimitSize) {
            LogUtil.w(TAG, String.format("Reach maximum %d, skip", mLimitSize))
            return false
        }

        // Registers before adding, so the child's end always reaches mExecutorListener and can
        // advance the queue.
        executor.registerListener(mExecutorListener)
        mExecutorList.add(executor)
        return true
    }

    /**
     * Remove all executor in list.
     */
    override fun clearExecutor() {
        mExecutorList.clear()
    }

    /**
     * Start send image
     */
    @Synchronized
    override fun start() {
        if (mStarted) {
            LogUtil.w(TAG, "Executor already started")
            return
        }

        if (mListener != null) {
            (mListener as ISendMultiExecutor.MultiExecutorListener).onMultiStart()
        }
        // mStarted is set before _start, which returns early if it is false; the synchronized
        // start means a second call only logs until onExecuteEnd clears it.
        mStarted = true
        mRequestStopAll = false
        mExecutorIndex = 0
        _start()
    }

    /**
     * Stop send image
     */
    override fun stop() {
        // Stops only the running child; unless stopAll set the flag, its onEnd still starts the
        // next child.
        if (mCurrentExecutor != null) {
            mCurrentExecutor!!.stop()
        }
    }

    override fun releaseResources() {
        finalize()
    }

    /**
     * Stop all send image
     */
    override fun stopAll() {
        mRequestStopAll = true
        stop()
    }

    /**
     * Get executor by id
     */
    override fun getExecutor(itemId: Int): IBaseExecutor<IBaseExecutor.Listener>? {
        if (mExecutorList.isEmpty()) {
            return null
        }
        for (executor in mExecutorList) {
            if (executor.getId() == itemId) {
                return executor
            }
        }
        return null
    }

    /**
     * Set limit for executor list
     */
    override fun setLimitSize(limit: Int) {
        mLimitSize = limit
    }

    /**
     * Get executor count
     */
    override fun getExecutorCount(): Int {
        return mExecutorList.size
    }

    /**
     * Set delay for next executor.
     */
    override fun setDelayForNextExecutor(delay: Int) {
        mDelayForNextExecutor = delay
    }

    /**
     * True from start until onExecuteEnd, including the pause between children.
     */
    override fun isBusy(): Boolean = mStarted

    protected fun _start() {
        try {
            LogUtil.d(TAG, String.format("Executor [%d] start", mExecutorIndex))
            // mCurrentExecutor is assigned before the started check, so it always names the child
            // at mExecutorIndex.
            mCurrentExecutor = mExecutorList[mExecutorIndex]

            if (!mStarted) {
                LogUtil.w(TAG, "Executor stopped")
                return
            }

            mCurrentExecutor!!.start()
        } catch (e: IllegalArgumentException) {
            LogUtil.e(TAG, e.toString())
            // Failures are sent straight to the outer listener rather than through
            // mExecutorListener, so the queue does not advance and onExecuteEnd closes the run; an
            // index past the end lands in the general catch with the previous child's id.
            if (mListener != null) {
                mListener!!.onEnd(
                    mCurrentExecutor!!.getId(),
                    1,
                    9
                )
            }
            onExecuteEnd(1, 9)
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            if (mListener != null && mCurrentExecutor != null) {
                mListener!!.onEnd(
                    mCurrentExecutor!!.getId(),
                    1,
                    -1
                )
            }
            onExecuteEnd(1, -1)
        }
    }

    /**
     * Send next executor
     */
    private fun sendNextData() {
        try {
            // The sleep runs on the thread that delivered the child's onEnd, and that thread waits
            // for the full delay.
            if (mDelayForNextExecutor > 0) {
                Thread.sleep(mDelayForNextExecutor.toLong())
            }
            mExecutorIndex++
            _start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onExecuteEnd(result: Int, reason: Int) {
        LogUtil.d(TAG, "SendMultiImageExecutor onExecuteEnd : $result")
        // Clearing mStarted here is what lets start run again and makes isBusy false.
        mStarted = false
        mRequestStopAll = false// reset state
        if (mListener != null) {
            (mListener as ISendMultiExecutor.MultiExecutorListener).onMultiEnd(result, reason)
        }
        if (mAutoDisconnect) {
            mGattHolder!!.mGatt.disconnect()
        }
    }

    /**
     * Cancel rest of executor.
     */
    private fun cancelRestExecutor(reason: Int) {
        // The copy is read for the remaining ids before mExecutorList is cleared.
        val previewExecutorList: ArrayList<IBaseExecutor<*>> =
            ArrayList(mExecutorList)

        // Only children after the running one are reported: with 5 children and index 1, the
        // children at indices 2, 3 and 4 each get onEnd with result 2.
        for (i in mExecutorIndex + 1 until previewExecutorList.size) {
            if (mListener != null) {
                mListener!!.onEnd(
                    previewExecutorList[i].getId(),
                    2,
                    reason
                )
            }
        }

        // Emptying the list means a later start finds no child at index 0 until new children are
        // added.
        mExecutorList.clear()
        onExecuteEnd(
            2,
            reason
        )
    }
}
