/*
 * The love-delete counterpart of RunLoveAdd: a new Common.Response holder, a NetCommon from the
 * repository, and setup_loveDelete with the token and pid, then RunAction with the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunLoveDelete extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunLoveDelete.class.getSimpleName();

    public static RunLoveDelete createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, final Integer pid) {
        // A null callback ends construction with a log entry and a null return, so no request
        // object is created.
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        INSTANCE.setup_loveDelete(authToken, pid);
        return new RunLoveDelete(INSTANCE, cb);
    }

    private RunLoveDelete(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
