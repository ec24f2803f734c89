/*
 * An Application subclass that holds process-wide BLE state in one Vars instance: the current
 * Device, the active BleJob, the last job result and its completion time. It also holds a flag for
 * whether the UI is alive. onCreate creates and registers a GuardianReceiver on the application
 * context, so BLE notifications are received for as long as the process lives. The getters and
 * setters just read and write these fields.
 */
package com.mirodex.store.ntxcalendar;

import android.app.Application;
import android.content.res.Configuration;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;

public class NtxApp extends Application {
    private final static String TAG = NtxApp.class.getSimpleName();
    /**
     * The flag starts false and changes only through setUIisAlive.
     */
    private boolean flagUiIsAlive = false;
    /**
     * The shared mutable state is grouped here. Every field starts null or 0 until a setter stores
     * a value.
     */
    class Vars {
        GuardianReceiver gdrcv = null;
        Device dev = null;
        BleJob bj = null;
        BleIntentsDefined.FullResult bleResult = null;
        /**
         * Milliseconds since the epoch when the last job result was stored. It stays 0 until a job
         * finishes.
         */
        long msJobDone = 0L;
    }

    private Vars mVs = new Vars();

    public NtxApp() { }

    public void    setDevice(Device dev) { this.mVs.dev = dev; }
    public Device    getDevice()         { return this.mVs.dev; }

    public void          setActiveBleJob(BleJob bj) { this.mVs.bj = bj; }
    public BleJob        getActiveBleJob() { return this.mVs.bj; }

    public void          setBleResult(BleIntentsDefined.FullResult bleResult) { this.mVs.bleResult = bleResult; }
    public void          setMsJobDone(long msJobDone) { this.mVs.msJobDone = msJobDone; }
    public long          getMsJobDone() { return this.mVs.msJobDone; }
    public BleIntentsDefined.FullResult getBleResult() { return this.mVs.bleResult; }
    
    public boolean UIisAlive()               { return flagUiIsAlive; }
    public void    setUIisAlive(boolean fg)  { flagUiIsAlive = fg; }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate");
        super.onCreate();

        // The receiver is registered on the application context rather than an Activity, so it
        // stays registered independently of any UI lifecycle.
        mVs.gdrcv = new GuardianReceiver();
        mVs.gdrcv.register(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(TAG, "onConfigurationChanged : ");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        LogUtil.i(TAG, "onTerminate");
        super.onTerminate();
    }
}
