/*
 * Publishes the calendar response for the CalendarByCtype screen through LiveData and passes user
 * text straight through to its CalendarByCtypeData. Only the response can be observed, so changes
 * to the user text notify no one.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.CalendarAll;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CalendarByCtypeViewModel extends FragmentViewModel<CalendarByCtypeData> {
    private MutableLiveData<CalendarAll.Response> calendarAllResp = new MutableLiveData<>();

    public CalendarByCtypeViewModel() {
        mSelfData = new CalendarByCtypeData();
    }

    public LiveData<CalendarAll.Response> getCalendarAllResp() {
        return calendarAllResp;
    }

    public void setCalendarAllResp(CalendarAll.Response calendarAllResp) {
        // setValue delivers the response to active observers immediately and must be called on the
        // main thread.
        this.calendarAllResp.setValue(calendarAllResp);
    }

    public String getUserText() {
        return mSelfData.getUserText();
    }

    public void setUserText(String userText) {
        mSelfData.setUserText(userText);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
