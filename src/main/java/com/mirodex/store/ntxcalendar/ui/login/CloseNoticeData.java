/*
 * Ties the close-account notice screen's UI data to the EntryFragment.CloseNotice entry.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CloseNoticeData extends UiData {
    public CloseNoticeData() {
        super(EntryFragment.CloseNotice);
    }
}
