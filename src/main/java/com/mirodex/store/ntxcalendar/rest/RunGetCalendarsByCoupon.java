/*
 * Wraps a request for the calendars tied to a coupon, passing search, paging and coupon values
 * into a fresh NetGetCalendarsByCoupon.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCalendarsByCoupon extends RunAction<RestRepository.NetGetCalendarsByCoupon, CouponCalendars.Response> {

    private static final String  TAG      = RunGetCalendarsByCoupon.class.getSimpleName();
    /**
     * Arguments reach setup in the same order they arrive here. couponID and couponCode are both
     * forwarded, with no check that either is set. A null callback yields null.
     */
    public static RunGetCalendarsByCoupon createInstance(@NonNull ResultCallback<RestRepository.NetGetCalendarsByCoupon, CouponCalendars.Response> callback,
                                                         @NonNull RestRepository repo,
                                                         String auth,
                                                         String keyword,
                                                         int page,
                                                         int rowPerPage,
                                                         String couponID,
                                                         String couponCode){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetCalendarsByCoupon net = repo.createInstance_getCalendarsByCoupon(new MutableLiveData<>());
        net.setup(auth, keyword, page, rowPerPage, couponID, couponCode);
        return new RunGetCalendarsByCoupon(net, callback);
    }
    /**
     * The constructor is public, so callers can wrap a net object they configured themselves; that
     * path bypasses the null check and the setup call in createInstance.
     */
    public RunGetCalendarsByCoupon(@NonNull RestRepository.NetGetCalendarsByCoupon net, @NonNull ResultCallback<RestRepository.NetGetCalendarsByCoupon, CouponCalendars.Response> callback){
        super(net, callback);
    }
}
