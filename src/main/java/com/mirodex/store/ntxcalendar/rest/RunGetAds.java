/*
 * Produces a RunAction for the ads request, with a callback typed for Ads.Response.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetAds extends RunAction<RestRepository.NetGetAds, Ads.Response> {

    private static final String  TAG      = RunGetAds.class.getSimpleName();

    /**
     * Order matters: the NetGetAds is set up with auth before it is given to the constructor, and
     * a null callback stops everything early with a null return.
     */
    public static RunGetAds createInstance(@NonNull ResultCallback<RestRepository.NetGetAds, Ads.Response> callback,
                                           @NonNull RestRepository repo,
                                           String auth){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetGetAds net = repo.createInstance_getAds(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetAds(net, callback);
    }
    /**
     * Private; only createInstance creates instances.
     */
    private RunGetAds(@NonNull RestRepository.NetGetAds net, @NonNull ResultCallback<RestRepository.NetGetAds, Ads.Response> callback){
        super(net, callback);
    }
}
