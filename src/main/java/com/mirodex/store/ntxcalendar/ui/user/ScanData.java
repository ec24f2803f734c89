/*
 * UI data bound to the Scan entry fragment, adding no fields of its own.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ScanData extends UiData {
    public ScanData() {
        super(EntryFragment.Scan);
    }
}
