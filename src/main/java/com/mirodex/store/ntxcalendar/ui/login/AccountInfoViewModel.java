/*
 * Keeps this screen's entry data and three LiveData streams that AccountInfoFragment observes for
 * sign-in state, email and username. The mutable holders stay private and are handed out only as
 * read-only LiveData.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class AccountInfoViewModel extends FragmentViewModel<AccountInfoData> {

    private MutableLiveData<Boolean> mUserSignIn = new MutableLiveData<>();
    private MutableLiveData<String> mUserEmail = new MutableLiveData<>();
    private MutableLiveData<String> mUserName = new MutableLiveData<>();

    public AccountInfoViewModel() {
        // mSelfData, inherited from FragmentViewModel, holds the AccountInfo entry for this model.
        mSelfData = new AccountInfoData();
    }


    public LiveData<Boolean> getUserSignIn() {
        return mUserSignIn;
    }
    public void setUserSignIn(boolean signIn) {
        mUserSignIn.setValue(signIn);
    }


    public LiveData<String> getUserEmail() {
        return mUserEmail;
    }
    /**
     * setValue must run on the main thread and notifies active observers at once.
     */
    public void setUserEMail(String mail) {
        mUserEmail.setValue(mail);
    }

    public LiveData<String> getUserName() {
        return mUserName;
    }
    public void setUserName(String name) {
        mUserName.setValue(name);
    }

}
