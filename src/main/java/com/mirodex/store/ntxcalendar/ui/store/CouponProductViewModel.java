/*
 * ViewModel for the coupon product screen, starting with a fresh CouponProductData as its state.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CouponProductViewModel extends FragmentViewModel<CouponProductData> {

    public CouponProductViewModel() {
        mSelfData = new CouponProductData();
    }

}
