/*
 * Sends one request packet, built by a subclass through makeTxPkt, and waits for a response that a
 * callback judges. Step moves from idle to readyToSend in startTransfer, then to sending as
 * getTxBytes hands out MTU-sized chunks, then to waitingResponse in onTxPktSent. It ends in done
 * when the callback returns success or failed, or in waitResponseTimeout. The caller must keep
 * this order, and next links commands into a chain.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class CmdHasResponse implements Transport {
    private static final String TAG = CmdHasResponse.class.getSimpleName();

    ByteArrayInputStream pktTx;
    Step step;
    Callback cb;
    Transport next;
    Result result;

    public CmdHasResponse(Transport.Callback cb)
    {
        this.cb = cb;
        pktTx = null;
        step = Step.idle;
        result = null;
        next = null;
    }

    @Override
    public boolean startTransfer() {
        // A repeated call while readyToSend returns true and does not rebuild the packet.
        if(Step.readyToSend == step) return true;

        if(Step.idle != step) {
            LogUtil.e(TAG, "startTransfer - invalid to call when step="+step);
            return false;
        }

        pktTx = makeTxPkt();
        step = Step.readyToSend;
        return true;
    }

    @Override
    public byte[] getTxBytes(int mtu) {
        if(!step.isRunning()) {
            LogUtil.e(TAG, "getTxBytes - wrong step : "+step);
            return null;
        }

        // Chunk size is min(available, mtu): a 45-byte packet with mtu 20 gives 20, 20, then 5.
        int sz = (pktTx.available() < mtu)? pktTx.available() : mtu;
        byte[] mtuBuffer = new byte[sz];
        try {
            pktTx.read(mtuBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The step stays sending on every chunk, and the caller learns what is left from
        // getTxSizeLeft.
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

        // ignore and duplicate leave the step unchanged, so the command keeps waiting for another
        // response.
        if((Result.success == result) || (Result.failed == result))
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
        // Answers only in a running step, which also keeps pktTx from being read while it is still
        // null.
        if(step.isRunning())
            return pktTx.available();
        LogUtil.i(TAG, "getTxSizeLeft()=-1 not in the running step");
        return -1;
    }

    @Override
    public int getTxWaitPerMtuSent() {
        return 0;
    }

    abstract ByteArrayInputStream makeTxPkt();

    @Override
    public long getRxTimeoutMS() {
        return 500;
    }

    @Override
    public Result onPktRxTimeout() {
        // A timeout is always reported as failed.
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
