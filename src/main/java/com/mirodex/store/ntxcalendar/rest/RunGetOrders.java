/*
 * Sets up an order-list request: a new result holder for each call, a NetGetOrders from the
 * repository tied to that holder, and the token, row, page and order string stored through setup
 * before the pair goes to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetOrders extends RunAction<RestRepository.NetGetOrders, Orders.Response> {
    private final static String TAG = RunGetOrders.class.getSimpleName();

    public static RunGetOrders createInstance(ResultCallback<RestRepository.NetGetOrders, Orders.Response> cb, RestRepository repo, String token, int row, int page, String order) {
        // Without a callback no request is built; the error is logged and null is returned.
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Orders.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetGetOrders INSTANCE = repo.createInstance_getOrders(MUTABLE);
        INSTANCE.setup(token, row, page, order);
        return new RunGetOrders(INSTANCE, cb);
    }

    private RunGetOrders(RestRepository.NetGetOrders netGetOrders, ResultCallback<RestRepository.NetGetOrders, Orders.Response> cb) {
        super(netGetOrders, cb);
    }
}
