/*
 * Keeps the state of the device scan screen: LiveData that the screen observes for a bind request
 * and for starting or stopping a scan, plus one one-shot timer. A caller starts the timer with a
 * type. When the delay ends, a background thread posts that type through typeTimeUp and the timer
 * returns to idle. timerStop or onCleared cancels a pending timer so no stale timeout is reported.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

import java.util.Timer;
import java.util.TimerTask;

public class ScanViewModel extends FragmentViewModel<ScanData> {
    private final static String TAG = ScanViewModel.class.getSimpleName();
    private MutableLiveData<String> startBind;
    private MutableLiveData<Boolean> startScan;
    private MutableLiveData<TimerType> typeTimeUp;
    private Timer mTimer;
    private TimerType timerType;

    public ScanViewModel(){
        super();
        startBind = new MutableLiveData<>();
        startScan = new MutableLiveData<>();
        typeTimeUp = new MutableLiveData<>();
        timerType = TimerType.idle;
        mSelfData = new ScanData();
    }

    public LiveData<String> getStartBind() { return startBind; }
    public void setStartBind(String address) {
        startBind.setValue(address);
    }

    public LiveData<Boolean> getStartScan(){ return startScan; }
    public void setStartScan(Boolean start) {
        startScan.setValue(start);
    }

    public LiveData<TimerType> getTypeTimeUp() {
        return typeTimeUp;
    }

    /**
     * Returns false without scheduling when a timer is already pending. For example,
     * timerStart(wait_ble_scan, 10000) returns true, and a second call within those 10 s returns
     * false until the timer fires or timerStop runs.
     */
    public synchronized boolean timerStart(TimerType type, long delay){
        if(TimerType.idle != timerType)
            return false;

        timerType = type;
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                synchronized (ScanViewModel.this) {
                                if (mTimer != timer)
                                    return;
                                LogUtil.i(TAG, "timer - run - time up !");
                                // The type is copied before the reset so the posted value is the
                                // one that expired, not idle.
                                TimerType tt = timerType;
                                // The task runs on the Timer's own thread, so postValue is needed
                                // here instead of setValue.
                                typeTimeUp.postValue(tt);
                                timerType = TimerType.idle;
                                mTimer = null;
                                }
                            }
                        },
                        delay);
        return true;
    }

    /**
     * This can be called when no timer exists: the null check skips the cancel, and the type is
     * still forced back to idle.
     */
    public synchronized void timerStop() {
        if(null != mTimer){
            mTimer.cancel();
            mTimer = null;
        }
        timerType = TimerType.idle;
    }

    public enum TimerType {
          idle
        , wait_ble_enable
        , wait_ble_scan
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels a pending timer so it cannot post to this model after the model is cleared.
        timerStop();
    }
}
