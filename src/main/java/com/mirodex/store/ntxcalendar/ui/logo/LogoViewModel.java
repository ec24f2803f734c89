/*
 * Holds the logo screen's two-second display timer and the login state as LiveData that outlive
 * view recreation. timerStart schedules a one-shot task that sets times-up to true. timerStop
 * cancels it, and onCleared calls timerStop when the model is discarded.
 */
package com.mirodex.store.ntxcalendar.ui.logo;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

import java.util.Timer;
import java.util.TimerTask;

public class LogoViewModel extends FragmentViewModel<LogoData> {
    private static final String TAG = "LogoViewModel";

    public enum LoginState { idle, running, done_ok, done_failed, }
    private Timer mTimer;
    private MutableLiveData<Boolean> mTimesUp = new MutableLiveData<Boolean>(false);
    private MutableLiveData<LoginState> mloginState = new MutableLiveData<LoginState>(LoginState.idle);

    public LogoViewModel() {
        mSelfData = new LogoData();
    }
    
    public void timerStart() {
        timerStop();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.i(TAG, "timer - run - time up !");
                // This runs on the Timer's background thread, so postValue hands the value over to
                // the main thread.
                mTimesUp.postValue(true);
            }
        }, 2000L);
    }

    public LiveData<Boolean> getIsTimesUp() {
        return mTimesUp;
    }
    
    public void timerStop() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public LiveData<LoginState> getLoginState() {
        return mloginState;
    }

    public void setLoginState(LoginState state) {
        // On the main thread the state is set at once; from other threads postValue hands it to
        // the main thread, where observers receive it later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mloginState.setValue(state);
        } else {
            mloginState.postValue(state);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        timerStop();
    }
}
