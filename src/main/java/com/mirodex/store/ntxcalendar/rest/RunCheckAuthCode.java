/*
 * Factory for an auth-code check. The repository builds the check action around a fresh LiveData
 * and configures it with the code to verify. The wrapper then reports the AuthCode.Response to the
 * callback once the LiveData emits.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunCheckAuthCode extends RunAction<RestRepository.NetCheckAuthCode , AuthCode.Response > {
    private static final String TAG = RunCheckAuthCode.class.getSimpleName();

    public static RunCheckAuthCode createInstance(
            ResultCallback<RestRepository.NetCheckAuthCode, AuthCode.Response > cb,
            RestRepository repo, String checkingAuthCode
    ){
        // Without a callback the factory returns null rather than an instance.
        if( null==cb ) {
            LogUtil.e(TAG,"createInstance : error null==cb !");
            return null;
        }

        MutableLiveData<AuthCode.Response> liveData = new MutableLiveData<>();
        RestRepository.NetCheckAuthCode checkAuthCode = repo.createInstance_checkAuthCode( liveData );
        checkAuthCode.setup(checkingAuthCode);
        return new RunCheckAuthCode(checkAuthCode, cb);
    }

    /**
     * This constructor is public, so a caller can wrap an existing action directly and bypass the
     * factory's null-callback check.
     */
    public RunCheckAuthCode(RestRepository.NetCheckAuthCode net, ResultCallback<RestRepository.NetCheckAuthCode, AuthCode.Response> cb) {
        super(net, cb);
    }

}
