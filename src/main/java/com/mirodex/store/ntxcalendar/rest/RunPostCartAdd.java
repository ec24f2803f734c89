/*
 * Creates a cart-add request for package pid together with a list of month values. The shared
 * NetCommon type is configured by setup_cartAddProduct and bound to a new Common.Response holder
 * before RunAction takes the request and callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;

public class RunPostCartAdd extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunPostCartAdd.class.getSimpleName();

    public static RunPostCartAdd createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, final Integer pid, final ArrayList<Integer> month_list) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        // The month list goes to setup_cartAddProduct as given, whether it is empty or null.
        INSTANCE.setup_cartAddProduct(authToken, pid, month_list);
        return new RunPostCartAdd(INSTANCE, cb);
    }

    private RunPostCartAdd(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
