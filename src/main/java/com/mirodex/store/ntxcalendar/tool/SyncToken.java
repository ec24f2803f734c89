/*
 * Wait/notify helper around a private monitor object that counts waits and notifies, so the
 * counting form of syncWait does not lose a notify sent before its wait. isLock compares the two
 * counters. dbg_checkWaitNotifyCnt logs and clears them when they drift two or more apart. reset
 * replaces both the counters and the monitor.
 */
package com.mirodex.store.ntxcalendar.tool;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class SyncToken {
    private static final String TAG = SyncToken.class.getSimpleName();
    public SyncToken() {
        this("");
    }
    public SyncToken( String name ) {
        this.name = name;
        reset();
    }

    public String getName() {
        return name;
    }
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * Installs a new monitor object, so threads already blocked on the previous one are not
     * reached by later notify calls.
     */
    public void reset() {
        token = new Object();
        wait_count = 0;
        notify_count = 0;
    }
    public void resetCounter() {
        synchronized ( token ) {
            wait_count = 0;
            notify_count = 0;
        }
    }
    public boolean isLock() {
        return (notify_count < wait_count);
    }
    /**
     * Waits until notified or until timeout_atMost elapses, then waits again for whatever remains
     * of timeout_atLeast, measured from entry; the counters are never consulted. As with
     * Object.wait, a timeout of 0 waits until notified.
     */
    public void syncWait( long timeout_atLeast, long timeout_atMost ) {
        long limit_timeout_atLeast = System.currentTimeMillis() + timeout_atLeast;
        synchronized ( token) {
            wait_count += 1;
            try {
                // wait up to timeout_atMost, then keep waiting until at least timeout_atLeast has passed
                token.wait(timeout_atMost);
                long wait_need = limit_timeout_atLeast - System.currentTimeMillis();
                if( 0 < wait_need ) {
                    token.wait(wait_need);
                }
            } catch ( InterruptedException e ) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * wait_count is raised before isLock is checked. If one notify already arrived, the counts
     * become 1 and 1, isLock is false, and the call returns at once instead of blocking.
     */
    public void syncWait( long timeout ) {
        synchronized ( token ) {
            wait_count += 1;
            try {
                if (isLock()) {
                    token.wait(timeout);
                }
            } catch ( InterruptedException e ) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }

    public void syncNotify() {
        synchronized( token ) {
            notify_count += 1;
            token.notify();
        }
    }
    /**
     * Wakes every waiter but counts as a single notify; the 50 ms sleep runs after the lock is
     * released.
     */
    public void syncNotifyEx() {
        synchronized( token ) {
            notify_count += 1;
            token.notifyAll();
        }
        try {
            LogUtil.e( TAG, "Wait for notify all complete" );
            Thread.sleep( 50 );
        } catch (Exception ex ) {
            LogUtil.e( TAG, ex.toString() );
        }
    }

    public void dbg_checkWaitNotifyCnt( String msg_prefix ) {
        if  ( wait_count != notify_count ) {
            int check=wait_count-notify_count;
            // a difference of one is tolerated
            if ((-2 >= check) || (2 <= check)) {
                LogUtil.e(TAG, name + " " + msg_prefix + " [ wait(" + wait_count + ")-notify(" + notify_count + ") count mismatch !! ]");
                resetCounter();
            }
        }
    }

    private Object token;
    private int wait_count;
    private int notify_count;
    private String name;
};
