/*
 * Holds the settings screen's state as LiveData for a fragment to observe: sign-in and device-bond
 * flags, the user icon, the app version string and the primary calendar record. Each setter uses
 * setValue, so it must run on the main thread and notifies active observers at once. The screen
 * data is a UserSetupData tagged with the UserSetup entry fragment.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class UserSetupViewModel extends FragmentViewModel<UserSetupData> {

    private MutableLiveData<Boolean> mUserSignIn = new MutableLiveData<>();
    private MutableLiveData<Boolean> deviceBond = new MutableLiveData<>();
    private MutableLiveData<Drawable> userIcon = new MutableLiveData<>();
    private MutableLiveData<String> appVersion = new MutableLiveData<>();
    private MutableLiveData<QueryCalendars.Record> primaryCalendar = new MutableLiveData<>();

    public UserSetupViewModel( ) {
        super( );
        // mSelfData comes from FragmentViewModel; it is assigned here so the base class has this
        // screen's data from construction.
        mSelfData = new UserSetupData();
    }

    public LiveData<Boolean> getUserSignIn() {
        return mUserSignIn;
    }

    public void setUserSignIn(Boolean setup) {
        mUserSignIn.setValue(setup);
    }

    public LiveData<Boolean> getDeviceBond() {
        return deviceBond;
    }

    public void setDeviceBond(Boolean setup) {
        deviceBond.setValue(setup);
    }

    public LiveData<Drawable> getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(Drawable drawable) {
        userIcon.setValue(drawable);
    }

    public LiveData<String> getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVer) {
        appVersion.setValue(appVer);
    }

    public LiveData<QueryCalendars.Record> getPrimaryCalendar() {
        return primaryCalendar;
    }

    /**
     * Null is accepted and passed to observers like any other record.
     */
    public void setPrimaryCalendar( QueryCalendars.Record rd) {
        primaryCalendar.setValue(rd);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
