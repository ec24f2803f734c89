/*
 * Wraps the font-list request: a fresh NetGetFonts set up with auth is paired with the callback
 * and typed for Fonts.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetFonts extends RunAction<RestRepository.NetGetFonts, Fonts.Response> {

    private static final String  TAG      = RunGetFonts.class.getSimpleName();

    /**
     * A null callback returns null after an error log, so callers should check the result.
     * Otherwise each call builds its own MutableLiveData and net object.
     */
    public static RunGetFonts createInstance(@NonNull ResultCallback<RestRepository.NetGetFonts, Fonts.Response> callback,
                                             @NonNull RestRepository repo,
                                             String auth){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetFonts net = repo.createInstance_getFonts(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetFonts(net, callback);
    }
    /**
     * Private; construction goes through createInstance.
     */
    private RunGetFonts(@NonNull RestRepository.NetGetFonts net, @NonNull ResultCallback<RestRepository.NetGetFonts, Fonts.Response> callback){
        super(net, callback);
    }
}
