/*
 * Holds the verify-code screen's UiData and two independent LiveData streams, one for code checks
 * and one for resend replies. The fragment's REST callbacks post into them and its view observes
 * each one separately, so a resend reply never triggers navigation.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.AuthCode;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class PasswordVerifyCodeViewModel extends FragmentViewModel<PasswordVerifyCodeData> {

    private MutableLiveData<AuthCode.Response> respAuthCode;
    private MutableLiveData<Common.Response> respLostPwd;

    public PasswordVerifyCodeViewModel() {
        mSelfData = new PasswordVerifyCodeData();

        respLostPwd = new MutableLiveData<>();
        respAuthCode = new MutableLiveData<>();
    }

    public LiveData<AuthCode.Response> getRespAuthCode() {
        return respAuthCode;
    }

    /**
     * postValue lets the callback post from any thread. If two values are posted before the main
     * thread runs, observers see only the last one.
     */
    public void setRespAuthCode(AuthCode.Response resp) {
        respAuthCode.postValue(resp);
    }

    public LiveData<Common.Response> getRespLostPwd() {
        return respLostPwd;
    }

    public void setRespLostPwd(Common.Response resp) {
        respLostPwd.postValue(resp);
    }
}//end class
