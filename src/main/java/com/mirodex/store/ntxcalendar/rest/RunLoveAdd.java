/*
 * Creates a runner for the love-add call on a package pid. It uses the general NetCommon request,
 * lets setup_loveAdd pick the call, and gives the request a Common.Response holder made only for
 * this instance.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunLoveAdd extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunLoveAdd.class.getSimpleName();

    public static RunLoveAdd createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, final Integer pid) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        // The same NetCommon type serves many actions; the setup_ method called on it decides
        // which action this instance performs.
        INSTANCE.setup_loveAdd(authToken, pid);
        return new RunLoveAdd(INSTANCE, cb);
    }

    private RunLoveAdd(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
