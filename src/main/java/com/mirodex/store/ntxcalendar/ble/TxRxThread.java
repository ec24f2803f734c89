/*
 * Runs one worker thread that sends queued Transport requests over a BLE characteristic in
 * MTU-sized chunks, waits for each response and reports the outcome through Callback. Callers
 * queue work with scheduleTxPkt or scheduleTxAry, signal finished writes with wakeupTxSyncToken
 * and hand in received bytes with wakeupRxSyncToken. run takes the oldest queued transport and
 * drives it through a send phase, a response phase and a result report. It then follows the
 * transport's getNext chain. The three SyncTokens are how these callers wake run. txChar stays
 * null until setTxCharacteristic is called and is passed unchanged to every sendData call.
 * setExitFlag ends the loop.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.SyncToken;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class TxRxThread extends Thread {
    private static final String TAG = "TxRxThread";

    /**
     * Shared by all instances; each constructor pre-increments it, so the first thread gets id 1
     * and ids stay distinct within the process.
     */
    static private int gIdCounterThreadTx = 0;

    private int id;

    /**
     * Cleared only by setExitFlag; every wait loop in run re-checks it, so the thread leaves at
     * the next wake-up.
     */
    private boolean alive = true;

    private Callback cb;

    private String mRunStrID = null;

    /**
     * Received buffers, appended by wakeupRxSyncToken and consumed oldest-first by run through
     * remove(0).
     */
    private ArrayList<byte[]> aryRx;

    /**
     * Pending transports in FIFO order; additions and removals take the list's own lock.
     */
    private ArrayList<Transport> aryTx;

    private BluetoothGattCharacteristic txChar;

    /**
     * stWaitTx wakes the idle wait for queued work, stTx wakes the gap after each chunk write, and
     * stRx wakes the wait for response bytes.
     */
    private SyncToken stWaitTx, stRx, stTx;

    interface Callback {
        boolean sendData(TxRxThread tr, BluetoothGattCharacteristic characteristic, byte[] data);

        int onRequest_MTU(TxRxThread tr);

        void report_progress(TxRxThread tr, Transport tp);

        void report_packetSuccess(TxRxThread tr, Transport tp);

        void report_noPacket(TxRxThread tr, Transport tp);

        void report_failed(TxRxThread tr, Transport tp);

        void report_timeout(TxRxThread tr, Transport tp);

        void report_canceled(TxRxThread tr, Transport tp);
    }

    private TxRxThread(String threadName, Callback cb) {
        setName(threadName);
        id = ++gIdCounterThreadTx;
        LogUtil.i(TAG, "TxRx[" + this.id + "] " + getName() + " created");
        txChar = null;
        this.cb = cb;

        mRunStrID = "TR-" + id + getName() + ": ";

        stWaitTx = new SyncToken("TR-" + id + getName() + "-waitTx");
        stRx = new SyncToken("TR-" + id + getName() + "-Rx");
        stTx = new SyncToken("TR-" + id + getName() + "-Tx");

        aryRx = new ArrayList<byte[]>();
        aryTx = new ArrayList<Transport>();
    }

    /**
     * Returns null instead of throwing when the callback is missing or the name is null or empty.
     */
    public static TxRxThread createInstance(Callback cb, String threadName) {
        if (cb == null || threadName == null || threadName.length() == 0) {
            LogUtil.e(TAG, "createInstance : invalid argument !");
            return null;
        }
        return new TxRxThread(threadName, cb);
    }

    public void setTxCharacteristic(BluetoothGattCharacteristic txChar) {
        this.txChar = txChar;
    }

    public void wakeupTxSyncToken(boolean tf) {
        stTx.syncNotify();
    }

    public void wakeupRxSyncToken(byte[] data) {
        synchronized (aryRx) {
            aryRx.add(data);
        }
        stRx.syncNotify();
    }

    /**
     * The flag is cleared before any token is notified, so a woken loop already sees it. The
     * notifications are only sent while the thread has been started and has not finished.
     */
    public void setExitFlag() {
        alive = false;
        if (isAlive()) {
            stWaitTx.syncNotifyEx();
            stTx.syncNotifyEx();
            stRx.syncNotifyEx();
        }
    }

    /**
     * Appends at the tail. The run loop is woken at once only when stWaitTx.isLock() is true;
     * otherwise the entry is picked up after the current 5 s wait returns.
     */
    public void scheduleTxPkt(Transport addTx) {
        LogUtil.i(TAG, mRunStrID + "scheduleTxPkt()");
        synchronized (aryTx) {
            aryTx.add(addTx);
        }
        if (stWaitTx.isLock())
            stWaitTx.syncNotify();
    }

    /**
     * Works like scheduleTxPkt, but the whole list is added under one lock, so its entries stay
     * contiguous and in order.
     */
    public void scheduleTxAry(ArrayList<Transport> addTxAry) {
        LogUtil.i(TAG, mRunStrID + "scheduleTxAry()");
        synchronized (aryTx) {
            for (Transport addTx : addTxAry)
                aryTx.add(addTx);
        }
        if (stWaitTx.isLock())
            stWaitTx.syncNotify();
    }

    @Override
    public void run() {
        LogUtil.i(TAG, mRunStrID + "run [");
        Transport tmpRtx = null;

        // The MTU is requested once per run; the paced send path uses this value for every chunk.
        int mtu = cb.onRequest_MTU(this);

        while (alive) {
            long ms_loop1 = System.currentTimeMillis();
            /*
             * wait for tx packets
             */
            while (aryTx.size() == 0) {
                // Each wait returns on notification or timeout, and then both the queue size and
                // the exit flag are checked again.
                if (!alive)
                    break;
                stWaitTx.syncWait(5000);//5sec
            }
            if (!alive) {
                LogUtil.w(TAG, mRunStrID + "exit flag detected !");
                return;
            }
            stWaitTx.reset();
            LogUtil.i(TAG, mRunStrID + "loop1_start=" + ms_loop1 + " ms_loop2_done -> " + (System.currentTimeMillis() - ms_loop1));
            Transport tmpTx = null;

            synchronized (aryTx) {
                // Always the oldest entry. A null that a caller queued is skipped by the check
                // below.
                tmpTx = aryTx.remove(0);
            }

            if (null == tmpTx) {
                LogUtil.i(TAG, mRunStrID + "ms_loop1 start ~ null tx continue -> " + (System.currentTimeMillis() - ms_loop1));
                continue;
            }

            /*
             * Find packets one by one
             */
            int loop3_counter = 0;
            Transport.Result txReuslt;
            // Handles tmpTx, then each transport reached through getNext, until the chain ends, is
            // cut by a cancel, or exit is requested.
            while (alive && tmpTx != null) {
                long ms_loop2 = System.currentTimeMillis();
                // This cast requires every queued or chained transport to be a NtxTreaty.PostInfo,
                // or a ClassCastException is thrown. txPost is used only in the timeout log.
                NtxTreaty.PostInfo txPost = (NtxTreaty.PostInfo) tmpTx;
                Transport tmpNextTx;

                tmpTx.startTransfer();

                /*
                 * Send packets
                 */
                if (Transport.Step.readyToSend == tmpTx.getStep()) {
                    long ms_outTx = System.currentTimeMillis();

                    // A positive per-chunk wait selects the paced path, which reports progress and
                    // checks for cancel after each chunk. Zero or less selects the path that sends
                    // chunks back to back.
                    int waitPerTx = tmpTx.getTxWaitPerMtuSent();
                    // leaving through "sending" skips the cancel log
                    sending:
                    if (waitPerTx > 0) {
                        do {
                            if (tmpTx.getTxSizeLeft() <= 0 || !alive)
                                break sending;

                            final byte[] txBuf = tmpTx.getTxBytes(mtu);
                            long ms_start_wait = System.currentTimeMillis();
                            if (!cb.sendData(this, txChar, txBuf)) {
                                LogUtil.e(TAG, "Write characteristic failed");
                                break sending;
                            }
                            cb.report_progress(this, tmpTx);
                            stTx.syncWait(500);
                            // Example: with waitPerTx 100, a chunk sent at 1000 and stTx woken at
                            // 1030, ms_diff is 70, so the thread waits up to 70 ms more. This
                            // keeps chunks at least about 100 ms apart.
                            long ms_diff = ms_start_wait + waitPerTx - System.currentTimeMillis();
                            if (0 < ms_diff) {
                                stTx.syncWait(ms_diff);
                                stTx.resetCounter();
                            }
                        } while (false == tmpTx.isCancel());

                        LogUtil.i(TAG, mRunStrID + "stop send data due to cancel detected !");
                    } else {
                        //sent packet data
                        while (tmpTx.getTxSizeLeft() > 0 && alive) {
                            // The MTU is asked for again on every chunk, so a changed MTU takes
                            // effect in the middle of a transfer.
                            final byte[] txBuf = tmpTx.getTxBytes(cb.onRequest_MTU(this));
                            if (!cb.sendData(this, txChar, txBuf)) {
                                LogUtil.e(TAG, "Write characteristic failed");
                                break;
                            }
                            stTx.syncWait(500);
                        }
                    }
                    // Called even after a failed write, a cancel or an exit. The step it leaves
                    // decides whether a response is awaited.
                    tmpTx.onTxPktSent();

                    LogUtil.i(TAG, mRunStrID + "start_outTx=" + ms_outTx
                            + " isCancel=" + tmpTx.isCancel() + " step=" + tmpTx.getStep()
                            + " done_outTx -> " + (System.currentTimeMillis() - ms_outTx));
                }

                /*
                 * Waiting for RX
                 */
                if (tmpTx.isCancel() != true) {
                    if (Transport.Step.waitingResponse == tmpTx.getStep()) {
                        long ms_rx = System.currentTimeMillis();
                        // Example: a 3000 ms timeout that starts at 10000 gives a deadline of
                        // 13000. The inner loop checks the deadline only after each 500 ms slice,
                        // so a timeout can be noticed up to about 500 ms late.
                        long ms_end = System.currentTimeMillis() + tmpTx.getRxTimeoutMS();
                        byte[] data = null;
                        loop3_counter = 0;
                        do {
                            while (aryRx.size() == 0 && alive) {
                                stRx.syncWait(500); // 500ms
                                if(ms_end < System.currentTimeMillis()) {
                                    LogUtil.e(TAG, mRunStrID + " - timeout waiting response !!");
                                    break;
                                }
                            }
                            // The queue is still empty only when the deadline passed or exit was
                            // requested. In both cases the transport is told it timed out.
                            if (aryRx.size() == 0) {
                                long waitMs = ms_rx + tmpTx.getRxTimeoutMS();
                                if (waitMs > System.currentTimeMillis()) {
                                    LogUtil.e(TAG, mRunStrID + "wait rx time - wake before timeout : getRxTimeoutMS=" + tmpTx.getRxTimeoutMS()
                                            + " current=" + System.currentTimeMillis() + " start=" + ms_rx + " waitMS=" + tmpTx.getRxTimeoutMS());
                                }
                                LogUtil.e(TAG, mRunStrID + "timeout response : " + txPost.getPost());
                                txReuslt = tmpTx.onPktRxTimeout();
                            } else {
                                // One buffer is taken per pass; any others stay queued for the
                                // next pass or the next transport.
                                synchronized (aryRx) {
                                    data = aryRx.remove(0);
                                }
                                /* parse received response*/
                                txReuslt = tmpTx.onPktRx(new ByteArrayInputStream(data));
                            }
                            // A result of ignore means the buffer was not the awaited response, so
                            // reading goes on until some other result, exit, or the deadline.
                            loop3_counter++;
                        }while(txReuslt == Transport.Result.ignore && alive && ms_end >= System.currentTimeMillis());

                        LogUtil.i(TAG, mRunStrID + "start_rx=" + ms_rx + " rx_timeout=" + tmpTx.getRxTimeoutMS()
                                + " done_rx -> " + (System.currentTimeMillis() - ms_rx) + " rx_loop_count=" + loop3_counter);
                    }
                }

                /*
                 * check results
                 */
                long ms_chkResult = System.currentTimeMillis();
                // A done step counts as success for any result other than failed or duplicate. A
                // step that is neither done, canceled nor timed out gets no report.
                if (Transport.Step.done == tmpTx.getStep()) {
                    txReuslt = tmpTx.getResult();
                    if (Transport.Result.failed != txReuslt && Transport.Result.duplicate != txReuslt) {
                        cb.report_packetSuccess(this, tmpTx);
                    } else {
                        cb.report_failed(this, tmpTx);
                    }
                } else if (Transport.Step.canceled == tmpTx.getStep() || tmpTx.isCancel()) {
                    /*
                     * Remove all transport after CANCELED
                     */
                    cb.report_canceled(this, tmpTx);
                    // Clearing next makes the getNext check below end the chain, so the transports
                    // chained after a canceled one never run.
                    tmpTx.setNext(null);
                } else if (Transport.Step.waitResponseTimeout == tmpTx.getStep()) {
                    cb.report_timeout(this, tmpTx);
                }

                LogUtil.i(TAG, mRunStrID + "start_chkResult=" + ms_chkResult + " done_chkResult -> " + (System.currentTimeMillis() - ms_chkResult));

                /*
                 * check continuous sending
                 */
                tmpNextTx = tmpTx.getNext();
                if (tmpNextTx == null)
                    break;
                // tmpRtx holds the transport handled just before the current one. It persists
                // across outer iterations and stays null until some chain has advanced at least
                // once.
                tmpRtx = tmpTx;
                tmpTx = tmpNextTx;

            } //while(alive && tmpTx != null)

            // report_noPacket fires only when the queue is empty after a chain finishes. Anything
            // queued in the meantime is handled first.
            if (aryTx.size() == 0) {
                long ms_cbNoPkt = System.currentTimeMillis();
                cb.report_noPacket(this, tmpRtx);
                LogUtil.i(TAG, mRunStrID + "start_cbNoPkt=" + ms_cbNoPkt + " done_cbNoPkt -> " + (System.currentTimeMillis() - ms_cbNoPkt));
            }
        }
        LogUtil.i(TAG, "TxRx[" + id + "] run ]");
    }
}// class TxRxThread
