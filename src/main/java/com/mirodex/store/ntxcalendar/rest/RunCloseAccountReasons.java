/*
 * Builds a ready-to-run RunAction for the close-account-reasons request. The static factory asks
 * the RestRepository for a fresh NetCloseAccountReasons, loads it with the auth and language
 * values, and wraps it together with the caller's callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCloseAccountReasons extends RunAction<RestRepository.NetCloseAccountReasons, CloseAccountReasons.Response> {
    private static final String  TAG      = RunCloseAccountReasons.class.getSimpleName();

    public static RunCloseAccountReasons createInstance(@NonNull ResultCallback<RestRepository.NetCloseAccountReasons, CloseAccountReasons.Response> callback,
                                                        @NonNull RestRepository repo, String auth,
                                                        String language){
        // The @NonNull annotation is not enforced, so a null callback is logged and answered with
        // null instead of an object; callers must check the result.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCloseAccountReasons net = repo.createInstance_closeAccountReasons(new MutableLiveData<>());
        net.setup(auth, language);
        return new RunCloseAccountReasons(net, callback);
    }
    private RunCloseAccountReasons(@NonNull RestRepository.NetCloseAccountReasons net, @NonNull ResultCallback<RestRepository.NetCloseAccountReasons, CloseAccountReasons.Response> callback){
        super(net, callback);
    }
}
