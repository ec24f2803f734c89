/*
 * Sets the inherited mSelfData to a new PrivacyData for the privacy screen.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class PrivacyViewModel extends FragmentViewModel<PrivacyData> {
    public PrivacyViewModel() {
        super();
        mSelfData = new PrivacyData();
    }
}
