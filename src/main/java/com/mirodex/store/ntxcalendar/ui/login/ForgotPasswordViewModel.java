/*
 * Holds the forgot-password screen's ForgotPasswordData and the latest lost-password response,
 * which the fragment observes.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class ForgotPasswordViewModel extends FragmentViewModel <ForgotPasswordData> {
    private MutableLiveData<Common.Response> respLostPwd = new MutableLiveData<>();

    public ForgotPasswordViewModel() {
        mSelfData = new ForgotPasswordData();
    }

    public LiveData<Common.Response> getRespLostPwd() {
        return respLostPwd;
    }
    /**
     * postValue lets the network callback call this from any thread.
     */
    public void setRespLostPwd(Common.Response resp) {
        this.respLostPwd.postValue(resp);
    }

}
