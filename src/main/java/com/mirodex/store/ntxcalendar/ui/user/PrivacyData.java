/*
 * UI data bound to the PrivacyPolicy entry fragment, adding no fields of its own.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class PrivacyData extends UiData {
    public PrivacyData() {
        super(EntryFragment.PrivacyPolicy);
    }
}
