/*
 * Holds the reset screen's UiData and the latest reset reply as LiveData. The fragment's REST
 * callback posts into it and the fragment's view observes it, so the reply is handled on the main
 * thread.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class ResetPasswordViewModel extends FragmentViewModel<ResetPasswordData> {

    private MutableLiveData<Common.Response> respResetPwd;

    public ResetPasswordViewModel() {
        mSelfData = new ResetPasswordData();

        respResetPwd = new MutableLiveData<>();
    }

    public LiveData<Common.Response> getRespResetPwd() {
        return respResetPwd;
    }

    public void setRespResetPwd(Common.Response resp) {
        respResetPwd.postValue(resp);
    }
}//end class
