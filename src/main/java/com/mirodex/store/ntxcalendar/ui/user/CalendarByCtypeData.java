/*
 * Stores the user text for the CalendarByCtype entry fragment. The text stays null until
 * setUserText is called, which CalendarByCtypeViewModel does on its behalf.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CalendarByCtypeData extends UiData {
    private static final String TAG = CalendarByCtypeData.class.getSimpleName();
    private String userText;

    public CalendarByCtypeData() {
        super(EntryFragment.CalendarByCtype);
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }
}
