/*
 * Wraps the cart-list request: a fresh NetCartListProduct set up with auth is passed with the
 * callback to RunAction, whose result type is Cart.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCartList extends RunAction<RestRepository.NetCartListProduct, Cart.Response>{

    private static final String  TAG      = RunGetCartList.class.getSimpleName();
    public static RunGetCartList createInstance(@NonNull ResultCallback<RestRepository.NetCartListProduct, Cart.Response> callback,
                                                @NonNull RestRepository repo,
                                                String auth){
        // Returns null after an error log when the callback is null; the repository is not touched
        // in that case.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCartListProduct net = repo.createInstance_cartListProduct(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetCartList(net, callback);
    }
    /**
     * Private, so every instance is already set up.
     */
    private RunGetCartList(@NonNull RestRepository.NetCartListProduct net, @NonNull ResultCallback<RestRepository.NetCartListProduct, Cart.Response> callback){
        super(net, callback);
    }
}
