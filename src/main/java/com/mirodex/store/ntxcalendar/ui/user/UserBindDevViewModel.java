/*
 * Holds the sign-in state and the bond state that UserBindDevFragment writes in onStart and
 * observes to update its title and choose its route. It also gives the screen's UI data as its own
 * data.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class UserBindDevViewModel extends FragmentViewModel<UserBindDevData> {
    private MutableLiveData<Boolean> mUserSignIn;
    private MutableLiveData<Boolean> deviceBond;
    public UserBindDevViewModel() {
        super();
        mUserSignIn = new MutableLiveData<>();
        deviceBond = new MutableLiveData<>();
        mSelfData = new UserBindDevData();
    }

    public LiveData<Boolean> getUserSignIn(){
        return mUserSignIn;
    }

    /**
     * setValue must be called on the main thread, and it notifies active observers immediately.
     */
    public void setUserSignIn(Boolean isSignIn) {
        mUserSignIn.setValue(isSignIn);
    }

    public LiveData<Boolean> getDeviceBond(){
        return deviceBond;
    }
    /**
     * A true value makes the observing fragment leave for the device images screen.
     */
    public void setDeviceBond(Boolean deviceBond) {
        this.deviceBond.setValue(deviceBond);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
