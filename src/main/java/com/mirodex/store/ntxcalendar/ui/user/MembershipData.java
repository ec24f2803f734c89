/*
 * UI data bound to the MembershipTerms entry, with no fields of its own.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class MembershipData extends UiData {

    public MembershipData() {
        super(EntryFragment.MembershipTerms);
    }
}
