/*
 * Builds a runner for the OTA query. createInstance makes a new result holder, gets a NetGetOTA
 * from the repository bound to that holder, and stores the token and the three apk fields through
 * setup. It then hands the request and the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetOTA extends RunAction<RestRepository.NetGetOTA, OTA.Response> {
    private final static String TAG = RunGetOTA.class.getSimpleName();

    public static RunGetOTA createInstance(ResultCallback<RestRepository.NetGetOTA, OTA.Response> cb, RestRepository repo, String authToken,  final String apk_kind, final String apk_type, final String apk_brand) {
        // A missing callback is logged and yields null instead of a runner, so callers must check
        // the return value.
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<OTA.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetGetOTA INSTANCE = repo.createInstance_getOTA(MUTABLE);
        INSTANCE.setup(authToken, apk_kind, apk_type, apk_brand);
        return new RunGetOTA(INSTANCE, cb);
    }

    private RunGetOTA(RestRepository.NetGetOTA netGetOTA, ResultCallback<RestRepository.NetGetOTA, OTA.Response> cb) {
        super(netGetOTA, cb);
    }
}
