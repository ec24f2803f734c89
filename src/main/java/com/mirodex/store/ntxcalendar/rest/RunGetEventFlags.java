/*
 * Wraps the event-flags request, building a NetGetEventFlags set up with auth and handing it with
 * the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetEventFlags extends RunAction<RestRepository.NetGetEventFlags, EventFlags.Response> {

    private static final String  TAG      = RunGetEventFlags.class.getSimpleName();
    public static RunGetEventFlags createInstance(@NonNull ResultCallback<RestRepository.NetGetEventFlags, EventFlags.Response> callback,
                                                  @NonNull RestRepository repo,
                                                  String auth){
        // A null callback is logged and null is returned before any repository call.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetEventFlags net = repo.createInstance_getEventFlags(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetEventFlags(net, callback);
    }
    /**
     * Public constructor: direct callers bypass both the guard and the setup call, so they must
     * pass a net object that is already set up.
     */
    public RunGetEventFlags(@NonNull RestRepository.NetGetEventFlags net, @NonNull ResultCallback<RestRepository.NetGetEventFlags, EventFlags.Response> callback){
        super(net, callback);
    }
}
