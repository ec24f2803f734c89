/*
 * Builds a password-change request on the shared NetCommon type. setup_modifyPwd stores the token
 * with the old and new passwords, and the request gets a Common.Response holder created for this
 * instance alone.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunModifyPwd extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunModifyPwd.class.getSimpleName();

    public static RunModifyPwd createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, String oldPassword, String newPassword) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        final MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_modifyPwd(authToken, oldPassword, newPassword);
        return new RunModifyPwd(INSTANCE, cb);
    }

    /**
     * This constructor is public, so a NetCommon prepared by other code can be wrapped directly,
     * without the null-callback check in createInstance.
     */
    public RunModifyPwd(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
