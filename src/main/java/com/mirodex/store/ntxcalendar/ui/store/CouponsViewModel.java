/*
 * Holds the latest coupon page response as LiveData for the fragment to observe, along with its
 * own CouponsData.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Coupons;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CouponsViewModel extends FragmentViewModel<CouponsData> {

    private MutableLiveData<Coupons.Response> respCoupons = new MutableLiveData<>();

    public CouponsViewModel() {
        super();
        mSelfData = new CouponsData();
    }

    public LiveData<Coupons.Response> getRespCoupons() {
        return respCoupons;
    }

    public void setRespCoupons(Coupons.Response rs) {
        // setValue notifies observers right away and must be called on the main thread.
        respCoupons.setValue(rs);
    }

}
