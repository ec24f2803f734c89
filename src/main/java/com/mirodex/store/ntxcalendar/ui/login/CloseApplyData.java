/*
 * Ties the close-account confirmation screen's UI data to the EntryFragment.CloseApply entry.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CloseApplyData extends UiData {
    public CloseApplyData() {
        super(EntryFragment.CloseApply);
    }
}
