/*
 * A Transport that sends nothing and only waits for an incoming notification. It starts in
 * waitingResponse, so TxRxThread skips its send phase and passes each received buffer to
 * cb.onResponse. A timeout sets waitResponseTimeout and always yields failed.
 */
package com.mirodex.store.ntxcalendar.ble;

import java.io.ByteArrayInputStream;

public class WaitDeviceNotify implements Transport {

    Callback cb;
    Step step;
    Result result;

    Transport next;

    @Override
    public boolean startTransfer() {
        return true;
    }

    @Override
    public int getTxSizeLeft() {
        return 0;
    }

    @Override
    public int getTxWaitPerMtuSent() {
        return 0;
    }

    @Override
    public byte[] getTxBytes(int mtuLimit) {
        return new byte[0];
    }

    @Override
    public void onTxPktSent() {

    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public boolean setCancelTransfer() {
        return false;
    }

    @Override
    public Result onPktRx(ByteArrayInputStream in) {
        result = cb.onResponse(this, in);
        // Only success or failed ends the wait with step done; any other result, such as ignore,
        // leaves the step at waitingResponse so the caller may keep reading.
        if (result == Result.success || result == Result.failed) {
            step = Step.done;
        }
        return result;
    }

    @Override
    public Result onPktRxTimeout() {
        step = Step.waitResponseTimeout;
        return Result.failed;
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
    public long getRxTimeoutMS() {
        return 0;
    }

    @Override
    public Transport getNext() {
        return next;
    }

    @Override
    public void setNext(Transport next) {
        this.next = next;
    }

    public WaitDeviceNotify(Callback cb) {
        this.cb = cb;
        step = Step.waitingResponse;
        result = null;
        next = null;
    }
}
