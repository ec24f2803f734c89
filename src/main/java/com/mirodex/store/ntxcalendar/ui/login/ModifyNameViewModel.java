/*
 * Holds the rename screen's ModifyNameData and the latest rename response, which the fragment
 * observes.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class ModifyNameViewModel extends FragmentViewModel<ModifyNameData> {

    private MutableLiveData<Common.Response> respModifyName = new MutableLiveData<>();

    public ModifyNameViewModel() {
        mSelfData = new ModifyNameData();
    }

    public LiveData<Common.Response> getRespModifyName() {
        return respModifyName;
    }
    public void setRespModifyName(Common.Response resp) {
        // postValue lets the network callback set this from any thread.
        this.respModifyName.postValue(resp);
    }

    /**
     * Exposes the data so the fragment can keep the name between the click and the response.
     */
    public ModifyNameData getSelfData() {
        return mSelfData;
    }
}
