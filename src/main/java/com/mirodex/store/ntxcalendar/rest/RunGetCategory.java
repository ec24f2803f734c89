/*
 * Wraps the category request. The repository supplies a new NetCategory bound to a fresh
 * MutableLiveData, which is set up with auth and wrapped with the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetCategory extends RunAction<RestRepository.NetCategory, Category.Response> {

    private static final String  TAG      = RunGetCategory.class.getSimpleName();

    public static RunGetCategory createInstance(@NonNull ResultCallback<RestRepository.NetCategory, Category.Response> callback,
                                                @NonNull RestRepository repo,
                                                String auth){
        // @NonNull is only a hint; this check turns a null callback into a null result and a log
        // line, so callers should test the return value.
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCategory net = repo.createInstance_category(new MutableLiveData<>());
        net.setup(auth);
        return new RunGetCategory(net, callback);
    }
    private RunGetCategory(@NonNull RestRepository.NetCategory net, @NonNull ResultCallback<RestRepository.NetCategory, Category.Response> callback){
        super(net, callback);
    }
}
