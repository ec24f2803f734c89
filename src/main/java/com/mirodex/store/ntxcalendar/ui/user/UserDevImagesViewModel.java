/*
 * Holds this screen's state: a sign-in flag and a chosen-image id as LiveData that the fragment
 * observes, plus the device kept in UserDevImagesData. The setters use setValue, so they must be
 * called on the main thread.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class UserDevImagesViewModel extends FragmentViewModel<UserDevImagesData> {

    private MutableLiveData<Boolean> mUserSignIn = new MutableLiveData<>();
    private MutableLiveData<Device.ImageId> editImage = new MutableLiveData<>( );

    public UserDevImagesViewModel( ) {
        super( );
        // mSelfData supplies the entry fragment and device that getDevice and setDevice use.
        mSelfData = new UserDevImagesData();
    }

    public LiveData<Boolean> getUserSignIn() {
        return mUserSignIn;
    }

    public void setUserSignIn(Boolean setup) {
        mUserSignIn.setValue(setup);
    }

    public LiveData<Device.ImageId> getEditImage() {
        return editImage;
    }

    /**
     * LiveData delivers every setValue even if the id is the same, so choosing the same image
     * twice navigates twice.
     */
    public void setEditImage(Device.ImageId imgId) {
        editImage.setValue( imgId );
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public Device getDevice() {
        return mSelfData.getDevice();
    }

    public void setDevice(Device dev) {
        mSelfData.setDevice(dev);
    }
}
