/*
 * Wraps the disable-schedule request: a NetCommon configured by setup_setDisableSchedule with only
 * auth is passed with the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunDisableSchedule extends RunAction<RestRepository.NetCommon, Common.Response> {

    private static final String  TAG      = RunDisableSchedule.class.getSimpleName();

    public static RunDisableSchedule createInstance(@NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback,
                                                    @NonNull RestRepository repo,
                                                    String auth){
        // The guard runs before the repository is touched, so a null callback creates no NetCommon
        // or MutableLiveData at all and the caller gets null.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCommon net = repo.createInstance_netCommon(new MutableLiveData<>());
        net.setup_setDisableSchedule(auth);
        return new RunDisableSchedule(net, callback);
    }
    /**
     * Private, so construction must go through createInstance.
     */
    private RunDisableSchedule(@NonNull RestRepository.NetCommon net, @NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback){
        super(net, callback);
    }
}
