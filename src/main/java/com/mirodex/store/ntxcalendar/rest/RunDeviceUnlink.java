/*
 * Mirrors RunDeviceLink for unlinking: it takes the same inputs and uses the same NetCommon and
 * Common.Response types, with setup_setUnlinkDevice selecting the request.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunDeviceUnlink extends RunAction<RestRepository.NetCommon, Common.Response> {

    private static final String  TAG      = RunDeviceUnlink.class.getSimpleName();

    /**
     * Each call builds a new MutableLiveData and NetCommon, so two unlink runs never share a net
     * object. A null callback returns null after an error log.
     */
    public static RunDeviceUnlink createInstance(@NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth,
                                               String sn){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCommon net = repo.createInstance_netCommon(new MutableLiveData<>());
        net.setup_setUnlinkDevice(auth, sn);
        return new RunDeviceUnlink(net, callback);
    }
    /**
     * Private, so every instance goes through the factory and its setup step.
     */
    private RunDeviceUnlink(@NonNull RestRepository.NetCommon net, @NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback){
        super(net, callback);
    }
}
