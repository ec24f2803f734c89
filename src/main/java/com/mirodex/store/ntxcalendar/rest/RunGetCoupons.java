/*
 * Wraps a paged coupon listing: auth, page and rowPerPage go into a fresh NetGetCoupons, which is
 * wrapped with the callback in a RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCoupons extends RunAction<RestRepository.NetGetCoupons, Coupons.Response> {

    private static final String  TAG      = RunGetCoupons.class.getSimpleName();
    public static RunGetCoupons createInstance(@NonNull ResultCallback<RestRepository.NetGetCoupons, Coupons.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth,
                                               int page,
                                               int rowPerPage){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetCoupons net = repo.createInstance_getCoupons(new MutableLiveData<>());
        // page and rowPerPage are forwarded unchanged; no bounds check happens here.
        net.setup(auth, page, rowPerPage);
        return new RunGetCoupons(net, callback);
    }
    /**
     * Public, so a caller may construct directly with its own net object, skipping the null check
     * and the setup step done in createInstance.
     */
    public RunGetCoupons(@NonNull RestRepository.NetGetCoupons net, @NonNull ResultCallback<RestRepository.NetGetCoupons, Coupons.Response> callback){
        super(net, callback);
    }
}
