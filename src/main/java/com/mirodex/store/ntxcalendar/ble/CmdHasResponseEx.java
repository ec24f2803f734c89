/*
 * Does the same send-and-wait step sequence as CmdHasResponse, but holds the packet as a byte
 * array walked with a cursor. posStart and szLeft track progress so that getTxSent can report how
 * many bytes have gone out. A duplicate response also ends the command.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public abstract class CmdHasResponseEx implements Transport {
    private static final String TAG = CmdHasResponseEx.class.getSimpleName();

    byte[] pktTx;
    Step step;
    Callback cb;
    Transport next;
    Result result;

    public CmdHasResponseEx(Callback cb)
    {
        this.cb = cb;
        pktTx = null;
        step = Step.idle;
        result = null;
        next = null;
        // posStart of -1 with szLeft 0 means no packet is loaded, or the whole packet has been
        // handed out.
        posStart = -1;
        szLeft = 0;
    }

    @Override
    public boolean startTransfer() {
        if(Step.readyToSend == step) return true;

        if(Step.idle != step) {
            LogUtil.e(TAG, "startTransfer - invalid to call when step="+step);
            return false;
        }

        pktTx = makeTxPkt();
        posStart = 0;
        szLeft = pktTx.length;
        step = Step.readyToSend;
        return true;
    }

    /**
     * posStart is the index of the next unsent byte, and szLeft is how many bytes remain after it.
     */
    int posStart, szLeft;
    @Override
    public byte[] getTxBytes(int mtu) {
        if(!step.isRunning()) {
            LogUtil.e(TAG, "getTxBytes - wrong step : "+step);
            return null;
        }

        byte[] mtuBuffer;
        // The last chunk takes everything left. If the whole packet fits on the first call, pktTx
        // itself is returned, not a copy.
        if(szLeft <= mtu) {
            if(0 == posStart)
                mtuBuffer = pktTx;
            else
                mtuBuffer = Arrays.copyOfRange(pktTx, posStart, pktTx.length);

            posStart = -1;
            szLeft = 0;
        } else {
            // Example with 50 bytes and mtu 20: the calls give 0..20 and 20..40, then szLeft is
            // 10, so the last call copies 40..50.
            mtuBuffer = Arrays.copyOfRange(pktTx, posStart, posStart+mtu);
            posStart += mtu;
            szLeft -= mtu;
        }
        step = Step.sending;
        return mtuBuffer;
    }

    @Override
    public void onTxPktSent() {
        step = Step.waitingResponse;
    }

    @Override
    public Result onPktRx(ByteArrayInputStream rx) {
        result = cb.onResponse(this, rx);

        // Unlike CmdHasResponse, duplicate also moves the step to done.
        if((Result.success == result) || (Result.failed == result) || (Result.duplicate == result))
            step = Step.done;

        return result;
    }

    @Override
    public Step getStep() {
        return step;
    }

    @Override
    public Result getResult() {
        return result;
    }

    @Override
    public Transport getNext() {
        return next;
    }

    @Override
    public void setNext(Transport obj) {
        next = obj;
    }

    @Override
    public int getTxSizeLeft() {
        if(step.isRunning())
            return szLeft;
        LogUtil.i(TAG, "getTxSizeLeft()=-1 not in the running step");
        return -1;
    }

    /*
    return how many bytes of data were sent
     */
    public int getTxSent() {
        // While bytes remain, posStart equals the count sent. After the last chunk it reports the
        // full length, e.g. 40 after two 20-byte chunks of a 50-byte packet, then 50.
        return (0 < szLeft)? posStart: pktTx.length;
    }

    @Override
    public int getTxWaitPerMtuSent() {
        return 0;
    }

    abstract byte[] makeTxPkt();

    @Override
    public long getRxTimeoutMS() {
        return 500;
    }

    @Override
    public Result onPktRxTimeout() {
        step = Step.waitResponseTimeout;
        return Result.failed;
    }

    @Override
    public boolean setCancelTransfer() {
        return false;
    }

    @Override
    public boolean isCancel() {
        return false;
    }
}
