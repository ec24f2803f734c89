/*
 * Counterpart of RunDisableSchedule; the only difference is that setup_setEnableSchedule
 * configures the NetCommon.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunEnableSchedule extends RunAction<RestRepository.NetCommon, Common.Response> {

    private static final String  TAG      = RunEnableSchedule.class.getSimpleName();

    /**
     * Builds a fresh MutableLiveData and NetCommon per call, sets it up with auth, then wraps it.
     * It returns null with an error log if the callback is null.
     */
    public static RunEnableSchedule createInstance(@NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback,
                                                   @NonNull RestRepository repo,
                                                   String auth){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCommon net = repo.createInstance_netCommon(new MutableLiveData<>());
        net.setup_setEnableSchedule(auth);
        return new RunEnableSchedule(net, callback);
    }
    /**
     * Private, so no instance skips the setup step.
     */
    private RunEnableSchedule(@NonNull RestRepository.NetCommon net, @NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback){
        super(net, callback);
    }
}
