/*
 * Builds a request that posts a list of Calendar.PJson entries. A NetCommon from the repository,
 * bound to a new Common.Response holder, is configured by setup_setDeviceImage with the token and
 * pv_list, then wrapped for RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;

public class RunPostSetDeviceImage extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunPostSetDeviceImage.class.getSimpleName();

    public static RunPostSetDeviceImage createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, ArrayList<Calendar.PJson> pv_list) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        // pv_list is passed on without any check, so empty or null lists reach setup unchanged.
        INSTANCE.setup_setDeviceImage(authToken, pv_list);
        return new RunPostSetDeviceImage(INSTANCE, cb);
    }

    private RunPostSetDeviceImage(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
