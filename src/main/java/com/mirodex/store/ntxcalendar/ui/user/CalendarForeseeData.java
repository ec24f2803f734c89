/*
 * Holds the preview data for the CalendarForesee entry fragment. getForeseeData returns null until
 * setForeseeData has been called.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.rest.CalendarPreviewByPid;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CalendarForeseeData extends UiData {
    private static final String TAG = CalendarForeseeData.class.getSimpleName();
    private CalendarPreviewByPid.ForeseeData forseeData = null;

    public CalendarForeseeData() {
        super(EntryFragment.CalendarForesee);
    }

    public CalendarPreviewByPid.ForeseeData getForeseeData() {
        return forseeData;
    }

    public void setForeseeData(CalendarPreviewByPid.ForeseeData forseeData) {
        this.forseeData = forseeData;
    }
}
