/*
 * Wraps a device-link request in a RunAction, using the shared NetCommon type whose request is
 * chosen by the setup_ method called on it.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunDeviceLink extends RunAction<RestRepository.NetCommon, Common.Response> {

    private static final String  TAG      = RunDeviceLink.class.getSimpleName();

    public static RunDeviceLink createInstance(@NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth,
                                               String sn){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCommon net = repo.createInstance_netCommon(new MutableLiveData<>());
        // setup_setLinkDevice is what makes this NetCommon a link request, with auth and sn passed
        // through unchanged. RunDeviceUnlink builds the same type from the same arguments and
        // differs only by calling setup_setUnlinkDevice here.
        net.setup_setLinkDevice(auth, sn);
        return new RunDeviceLink(net, callback);
    }
    private RunDeviceLink(@NonNull RestRepository.NetCommon net, @NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback){
        super(net, callback);
    }
}
