/*
 * Creates a runner that changes the username. A NetCommon from the repository is bound to a new
 * Common.Response holder, setup_modifyUsername stores the token and the new name, and the private
 * constructor passes everything to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunModifyUsername extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunModifyUsername.class.getSimpleName();

    public static RunModifyUsername createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, String username) {
        // A null callback means no runner at all: the error is logged and null is returned.
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_modifyUsername(authToken, username);
        return new RunModifyUsername(INSTANCE, cb);
    }

    private RunModifyUsername(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
