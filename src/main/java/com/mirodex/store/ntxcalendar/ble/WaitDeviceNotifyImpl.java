/*
 * Creates WaitDeviceNotify instances through a factory that returns null instead of an instance
 * when no callback is given.
 */
package com.mirodex.store.ntxcalendar.ble;

public class WaitDeviceNotifyImpl extends WaitDeviceNotify {
    static public WaitDeviceNotifyImpl createInstance(Callback<WaitDeviceNotifyImpl> cb) {
        if (cb == null)
            return null;
        return new WaitDeviceNotifyImpl(cb);
    }

    private WaitDeviceNotifyImpl(Callback<WaitDeviceNotifyImpl> cb) {
        super(cb);
    }
}
