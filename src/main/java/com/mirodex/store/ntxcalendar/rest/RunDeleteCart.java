/*
 * Wraps a cart-deletion request: a new NetCommon from the repository is configured through
 * setup_cartDeleteProduct and handed with the callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunDeleteCart extends RunAction<RestRepository.NetCommon, Common.Response> {

    private static final String  TAG      = RunDeleteCart.class.getSimpleName();
    /**
     * Returns null, after logging, when the callback is null; a null repo instead throws
     * NullPointerException at the createInstance_netCommon call. pid is boxed, so a null pid is
     * passed through to the setup call unchanged.
     */
    public static RunDeleteCart createInstance(@NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback,
                                               @NonNull RestRepository repo,
                                               String auth,
                                               Integer pid,
                                               String monthID){
        if(null == callback){
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        RestRepository.NetCommon net = repo.createInstance_netCommon(new MutableLiveData<>());
        net.setup_cartDeleteProduct(auth, pid, monthID);
        return new RunDeleteCart(net, callback);
    }
    private RunDeleteCart(@NonNull RestRepository.NetCommon net, @NonNull ResultCallback<RestRepository.NetCommon, Common.Response> callback){
        super(net, callback);
    }
}
