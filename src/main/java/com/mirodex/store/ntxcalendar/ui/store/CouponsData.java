/*
 * UI data for the coupons list screen, tied to the EntryFragment.Coupons entry.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CouponsData extends UiData {

    public CouponsData() {
        super(EntryFragment.Coupons);
    }

}
