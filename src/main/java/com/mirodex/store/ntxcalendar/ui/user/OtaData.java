/*
 * Passes EntryFragment.OTA to the UiData constructor and adds nothing else.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class OtaData extends UiData {



    public OtaData() {
        super(EntryFragment.OTA);
    }
}
