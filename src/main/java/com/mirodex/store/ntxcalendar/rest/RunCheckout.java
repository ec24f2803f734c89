/*
 * Factory for a cart checkout. The repository builds the checkout action around a fresh LiveData,
 * configures it with the auth string and the request body, and wraps it. The Checkout.Response
 * reaches the callback through RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCheckout extends RunAction<RestRepository.NetCartCheckout , Checkout.Response > {
    private static final String TAG = RunCheckout.class.getSimpleName();

    public static RunCheckout createInstance(
            ResultCallback<RestRepository.NetCartCheckout, Checkout.Response > cb,
            RestRepository repo, String auth, Checkout.RequestBody data
    ){

        // Returns null when the callback is null, so start must never be called on an unchecked
        // result.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Checkout.Response > liveData = new MutableLiveData<>();
        RestRepository.NetCartCheckout cartCheckout = repo.createInstance_cartCheckout( liveData );
        cartCheckout.setup(auth, data);
        return new RunCheckout(cartCheckout, cb);
    }

    private RunCheckout(RestRepository.NetCartCheckout net, ResultCallback<RestRepository.NetCartCheckout , Checkout.Response> cb) {
        super(net, cb);
    }

}
