/*
 * UI data for the goods-by-coupon screen, tagged with the GoodsByCoupon entry for its base class.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class GoodsByCouponData extends UiData
{
    public GoodsByCouponData() {
        super(EntryFragment.GoodsByCoupon);
    }
}
