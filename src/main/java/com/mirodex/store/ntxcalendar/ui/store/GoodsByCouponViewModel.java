/*
 * Holds the latest coupon calendar page response in LiveData so the fragment's observer receives
 * each page, and gives the base class a fresh GoodsByCouponData. setValue must be called from the
 * main thread.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.CouponCalendars;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class GoodsByCouponViewModel extends FragmentViewModel<GoodsByCouponData> {

    private MutableLiveData<CouponCalendars.Response> respCouponCalendars = new MutableLiveData<>();

    public GoodsByCouponViewModel() {
        mSelfData = new GoodsByCouponData();
    }

    public LiveData<CouponCalendars.Response> getRespCouponCalendars() {
        return respCouponCalendars;
    }

    public void setRespCouponCalendars(CouponCalendars.Response resp) {
        respCouponCalendars.setValue(resp);
    }
}
