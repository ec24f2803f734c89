/*
 * Wraps the LanriFen payments request: a new NetLanrifenPayments set up with auth is paired with the
 * callback and typed for LanriFenPayments.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetLanrifenPayments extends RunAction<RestRepository.NetLanrifenPayments, LanriFenPayments.Response> {

    private static final String  TAG      = RunGetLanrifenPayments.class.getSimpleName();
    /**
     * Setup happens before construction, so RunAction never sees an unconfigured net object. A
     * null callback returns null and is logged as an error, while a null repo throws
     * NullPointerException at createInstance_lanrifenPayments.
     */
    public static RunGetLanrifenPayments createInstance(@NonNull ResultCallback<RestRepository.NetLanrifenPayments, LanriFenPayments.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth) {
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetLanrifenPayments net = repo.createInstance_lanrifenPayments(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetLanrifenPayments(net, callback);
    }
    private RunGetLanrifenPayments(@NonNull RestRepository.NetLanrifenPayments net, @NonNull ResultCallback<RestRepository.NetLanrifenPayments, LanriFenPayments.Response> callback){
        super(net, callback);
    }
}
