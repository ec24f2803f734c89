/*
 * Factory for a cart clean-up request built on the generic NetCommon action. The repository
 * creates a NetCommon around a new LiveData, and setup_cartDeleteInvalids selects this request
 * with the auth string. The wrapper then delivers the Common.Response through RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCartDeleteInvalids extends RunAction<RestRepository.NetCommon , Common.Response > {
    private static final String TAG = RunCartDeleteInvalids.class.getSimpleName();

    public static RunCartDeleteInvalids createInstance(
            ResultCallback<RestRepository.NetCommon, Common.Response > cb,
            RestRepository repo, String auth
    ){
        // A null callback makes the factory return null; callers must check before starting.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Common.Response> liveData = new MutableLiveData<>();
        RestRepository.NetCommon cartDelInvalids = repo.createInstance_netCommon( liveData );
        cartDelInvalids.setup_cartDeleteInvalids(auth);
        return new RunCartDeleteInvalids(cartDelInvalids, cb);
    }

    private RunCartDeleteInvalids(RestRepository.NetCommon net, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(net, cb);
    }

}
