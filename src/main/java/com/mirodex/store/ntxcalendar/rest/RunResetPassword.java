/*
 * Creates a password-reset request from an auth token and a new password. setup_resetPwd
 * configures a NetCommon bound to its own Common.Response holder, and the pair goes to RunAction
 * with the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunResetPassword extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunResetPassword.class.getSimpleName();

    public static RunResetPassword createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, String password) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_resetPwd(authToken, password);
        return new RunResetPassword(INSTANCE, cb);
    }

    /**
     * This constructor is public, so callers can skip createInstance and its null-callback check.
     */
    public RunResetPassword(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
