/*
 * View model for the membership screen, whose own data is a fresh MembershipData.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class MembershipViewModel extends FragmentViewModel<MembershipData> {
    public MembershipViewModel() {
        super();
        mSelfData = new MembershipData();
    }
}
