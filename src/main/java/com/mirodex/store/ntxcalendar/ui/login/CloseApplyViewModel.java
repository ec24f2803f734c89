/*
 * Holds the screen's entry data and the latest close-account response, which CloseApplyFragment
 * observes.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CloseApplyViewModel extends FragmentViewModel<CloseApplyData> {

    private MutableLiveData<Common.Response> respCloseAccount = new MutableLiveData<>();

    public CloseApplyViewModel() {
        mSelfData = new CloseApplyData();
    }


    public LiveData<Common.Response> getRespCloseAccount() {
        return respCloseAccount;
    }
    /**
     * postValue lets the network callback call this from any thread; when several posts come
     * before the main thread runs, only the last is delivered.
     */
    public void setRespCloseAccount(Common.Response respCloseAccount) {
        this.respCloseAccount.postValue(respCloseAccount);
    }
}
