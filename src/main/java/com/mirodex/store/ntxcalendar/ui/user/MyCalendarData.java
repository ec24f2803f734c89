/*
 * UI data for the MyCalendar entry that carries a keyword, which stays null until setKeyword is
 * called.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class MyCalendarData extends UiData {
    private String keyword;

    public MyCalendarData() {
        super(EntryFragment.MyCalendar);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
