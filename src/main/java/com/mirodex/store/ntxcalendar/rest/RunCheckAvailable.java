/*
 * Factory for a product-availability check on the generic NetCommon action. The repository creates
 * the action around a new LiveData, and setup_checkProductAvailable selects this request with the
 * auth string, package ID and months ID. RunAction then passes the Common.Response to the
 * callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCheckAvailable extends RunAction<RestRepository.NetCommon , Common.Response > {
    private static final String TAG = RunCheckAvailable.class.getSimpleName();

    public static RunCheckAvailable createInstance(
            ResultCallback<RestRepository.NetCommon, Common.Response > cb,
            RestRepository repo, String auth, Integer pid, String monthsId
    ){
        // A null callback returns null; callers must test the result before calling start.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<Common.Response> liveData = new MutableLiveData<>();
        RestRepository.NetCommon checkAvailable = repo.createInstance_netCommon( liveData );
        checkAvailable.setup_checkProductAvailable(auth, pid, monthsId);
        return new RunCheckAvailable(checkAvailable, cb);
    }

    private RunCheckAvailable(RestRepository.NetCommon net, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(net, cb);
    }

}
