/*
 * Builds a re-email request that needs only an email address and no auth token. The shared
 * NetCommon type is bound to a new Common.Response holder and configured by setup_reEmail before
 * RunAction receives it with the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunReEmail extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunReEmail.class.getSimpleName();

    public static RunReEmail createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String email) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        final MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<Common.Response>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_reEmail(email);
        return new RunReEmail(INSTANCE, cb);
    }

    /**
     * The public constructor lets a NetCommon built elsewhere be wrapped directly, without the
     * null-callback check in createInstance.
     */
    public RunReEmail(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
