/*
 * Holds the resend-verification reply for EmailVerifyFragment in LiveData and creates its
 * EmailVerifyData.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class EmailVerifyViewModel extends FragmentViewModel<EmailVerifyData> {

    private MutableLiveData<Common.Response> respReEmail;

    public EmailVerifyViewModel() {
        respReEmail = new MutableLiveData<>();
        mSelfData = new EmailVerifyData ();
    }

    public LiveData<Common.Response> getRespReEmail () { return respReEmail; }

    public void setRespReEmail (Common.Response resp) {
        // postValue can be called from any thread and delivers on the main thread later; if
        // several posts come before delivery, only the last is seen.
        respReEmail.postValue(resp);
    }
}
