/*
 * Holds the search keyword and the latest calendar response as LiveData for MyCalendarFragment to
 * observe. The keyword is also copied into MyCalendarData, so it can be read back without
 * observing.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.CalendarAll;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class MyCalendarViewModel extends FragmentViewModel<MyCalendarData> {

    private static final String TAG = MyCalendarViewModel.class.getSimpleName();

    private MutableLiveData<String> keyword;
    private MutableLiveData<CalendarAll.Response> calendarAllResp;



    public MyCalendarViewModel() {
        super();

        keyword = new MutableLiveData<>();
        calendarAllResp = new MutableLiveData<>();

        mSelfData = new MyCalendarData();
    }

    public LiveData<String> getKeyword() {
        return keyword;
    }

    /**
     * Records the keyword in self data before setValue, so observers notified synchronously
     * already see it there.
     */
    public void setKeyword(String keyword) {
        mSelfData.setKeyword(keyword);
        this.keyword.setValue(keyword);
    }

    /**
     * Reads the self-data copy that setKeyword keeps.
     */
    public String getLatestKeyword() {
        return mSelfData.getKeyword();
    }
    public LiveData<CalendarAll.Response> getCalendarAllResp() {
        return calendarAllResp;
    }

    public void setCalendarAllResp(CalendarAll.Response calendarAllResp) {
        this.calendarAllResp.setValue(calendarAllResp);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
