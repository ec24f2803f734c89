/*
 * Handler on the main looper with short helpers that post a message with the given what (and
 * optionally arg1, arg2 and obj) after a delay in milliseconds. Each returns whether the message
 * was placed in the queue. Subclasses handle the messages in handleMessage.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.os.Handler;
import android.os.Looper;

public class QuickHandler extends Handler {

    public QuickHandler() {
        super(Looper.getMainLooper());
    }

    public boolean sendMsg(long delayMillis, int what) {
        return sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public boolean sendMsg(long delayMillis, int what, Object obj) {
        return sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }

    public boolean sendMsg(long delayMillis, int what, int arg1, int arg2) {
        return sendMessageDelayed(obtainMessage(what, arg1, arg2), delayMillis);
    }

    public boolean sendMsg(long delayMillis, int what, int arg1, int arg2, Object obj) {
        return sendMessageDelayed(obtainMessage(what, arg1, arg2, obj), delayMillis);
    }
}
