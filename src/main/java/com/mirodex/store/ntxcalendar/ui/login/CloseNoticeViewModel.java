/*
 * Holds the close-reason response for CloseNoticeFragment in LiveData and creates its
 * CloseNoticeData.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.CloseAccountReasons;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CloseNoticeViewModel extends FragmentViewModel<CloseNoticeData> {

    private MutableLiveData<CloseAccountReasons.Response> respReasons;

    public CloseNoticeViewModel () {
        respReasons = new MutableLiveData<>();

        mSelfData = new CloseNoticeData();
    }

    public LiveData<CloseAccountReasons.Response> getRespReasons () { return respReasons; }
    /**
     * setValue delivers to active observers at once and must be called on the main thread.
     */
    public void setRespReasons (CloseAccountReasons.Response resp) { respReasons.setValue(resp); }

}
