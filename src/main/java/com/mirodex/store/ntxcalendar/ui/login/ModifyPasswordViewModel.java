/*
 * Holds the modify-password screen's UiData and the latest server reply as LiveData. The
 * fragment's REST callback posts into it and the fragment's view observes it, so the reply reaches
 * the UI on the main thread.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class ModifyPasswordViewModel extends FragmentViewModel<ModifyPasswordData> {

    private MutableLiveData<Common.Response> respModifyPwd;

    public ModifyPasswordViewModel() {
        mSelfData = new ModifyPasswordData();

        respModifyPwd = new MutableLiveData<>();
    }

    public LiveData<Common.Response> getRespModifyPwd() {
        return respModifyPwd;
    }

    public void setRespModifyPwd(Common.Response resp) {
        respModifyPwd.postValue(resp);
    }
}//end class
