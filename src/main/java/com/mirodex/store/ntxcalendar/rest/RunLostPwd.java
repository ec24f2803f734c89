/*
 * Builds a lost-password request that needs only an email and no auth token. It takes the shared
 * NetCommon request type from the repository, selects this action through setup_lostPwd, and hands
 * the request to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunLostPwd extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunLostPwd.class.getSimpleName();

    public static RunLostPwd createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String email) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        final MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_lostPwd(email);
        return new RunLostPwd(INSTANCE, cb);
    }

    /**
     * Unlike most of the sibling runners, this constructor is public, so a NetCommon set up
     * elsewhere can be wrapped directly without the null-callback check in createInstance.
     */
    public RunLostPwd(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
