/*
 * View model of the BondInfo entry. Besides the entry it carries a UI event, so the fragment can
 * ask its observer to refresh the device info panel (updateDeviceInfo).
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class BondInfoViewModel extends FragmentViewModel<BondInfoData> {

    public enum Event {
        updateDeviceInfo
    }

    private MutableLiveData<Event> event = new MutableLiveData<>();

    public BondInfoViewModel() {
        super();
        mSelfData = new BondInfoData();
    }

    public LiveData<Event> getEvent() {
        return event;
    }

    public void setEvent(Event e) {
        event.setValue(e);
    }
}
