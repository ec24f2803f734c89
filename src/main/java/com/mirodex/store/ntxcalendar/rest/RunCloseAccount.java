/*
 * Factory for an account-closing request on the generic NetCommon action. The repository creates
 * the action around a new LiveData, and setup_closeAccount selects this request with the auth
 * string, memo and item ID. RunAction then delivers the Common.Response to the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCloseAccount extends RunAction<RestRepository.NetCommon , Common.Response > {
    private static final String TAG = RunCloseAccount.class.getSimpleName();

    public static RunCloseAccount createInstance(
            ResultCallback<RestRepository.NetCommon, Common.Response > cb,
            RestRepository repo, String auth, String memo, String itemID
    ){
        // A null callback makes the factory return null; callers must check before calling start.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Common.Response> liveData = new MutableLiveData<>();
        RestRepository.NetCommon closeAccount = repo.createInstance_netCommon( liveData );
        closeAccount.setup_closeAccount(auth, memo, itemID);
        return new RunCloseAccount(closeAccount, cb);
    }

    private RunCloseAccount(RestRepository.NetCommon net, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(net, cb);
    }

}
