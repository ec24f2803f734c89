/*
 * Carries no fields and only tags its UiData with the BondInfo entry fragment.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class BondInfoData extends UiData {
    public BondInfoData() {
        super(EntryFragment.BondInfo);
    }
}
