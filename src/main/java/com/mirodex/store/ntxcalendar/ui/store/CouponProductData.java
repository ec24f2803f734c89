/*
 * Screen data tagged with the CouponProduct entry fragment.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CouponProductData extends UiData {

    public CouponProductData() {
        super(EntryFragment.CouponProduct);
    }
}
