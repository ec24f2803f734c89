/*
 * Defines one BLE command as driven by a sender. The sender starts it, pulls bytes per MTU until
 * none are left, confirms the send, then feeds received packets or a timeout until a final result.
 * Commands can be chained through next.
 */
package com.mirodex.store.ntxcalendar.ble;

import java.io.ByteArrayInputStream;

public interface Transport {
    /**
     * In the implementations shown, success and failed end a command, CmdHasResponseEx also ends
     * on duplicate, and ignore leaves it waiting.
     */
    enum Result {
        ignore,
        success,
        failed,
        duplicate,
    }

    /**
     * Only readyToSend, sending and waitingResponse count as running, which getTxBytes and
     * getTxSizeLeft require.
     */
    public enum Step {
        idle(00, false),
        readyToSend(01, true),
        sending(02, true),
        waitingResponse(03, true),
        waitResponseTimeout(04, false),
        canceled(05, false),
        done(100, false),;

        int id;
        boolean running;

        Step(int id, boolean running) {
            this.id = id;
            this.running = running;
        }

        public int getId() {
            return id;
        }

        public boolean isRunning() {
            return running;
        }
    }

    interface Callback<T extends Transport> {
        /**
         * Returns the command's result, with the sending command passed in.
         */
        public Result onResponse(T sender, ByteArrayInputStream pkt);
    }

    boolean startTransfer();
    byte[] getTxBytes(int mtu);
    void onTxPktSent();
    Transport.Result onPktRx(ByteArrayInputStream pkt);
    /*
    return step.isRunning() ? (byte count left to be sent)
    otherwise return -1
    */
    public int getTxSizeLeft();
    public int getTxWaitPerMtuSent();
    public long getRxTimeoutMS();
    public Result onPktRxTimeout();

    boolean setCancelTransfer();
    boolean isCancel();

    public Step getStep();
    public Result getResult();
    public Transport getNext();
    public void setNext(Transport obj);
}
