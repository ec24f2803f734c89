/*
 * Sets the inherited mSelfData to a new OtaData for the OTA screen.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class OtaViewModel extends FragmentViewModel<OtaData> {
    public OtaViewModel() {
        super();
        mSelfData = new OtaData();
    }
}
