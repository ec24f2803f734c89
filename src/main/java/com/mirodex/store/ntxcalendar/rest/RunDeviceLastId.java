/*
 * Creates the RunAction for the device-last-id request, typed so that the callback receives a
 * LinkedDevice.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunDeviceLastId extends RunAction<RestRepository.NetGetDeviceLastId, LinkedDevice.Response> {
    private static final String TAG = RunDeviceLastId.class.getSimpleName();
    /**
     * Only auth is needed here. The net object gets it through setup before construction, so
     * RunAction always receives an object that is already configured. A null callback yields null
     * and a log line, never a half-built object.
     */
    public static RunDeviceLastId createInstance(@NonNull ResultCallback<RestRepository.NetGetDeviceLastId, LinkedDevice.Response> callback,
                                                 @NonNull RestRepository repo,
                                                 String auth){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetDeviceLastId net = repo.createInstance_getDeviceLastId(new MutableLiveData<>());
        net.setup(auth);
        return new RunDeviceLastId(net, callback);
    }
    private RunDeviceLastId(@NonNull RestRepository.NetGetDeviceLastId net, @NonNull ResultCallback<RestRepository.NetGetDeviceLastId, LinkedDevice.Response> callback){
        super(net, callback);
    }
}
