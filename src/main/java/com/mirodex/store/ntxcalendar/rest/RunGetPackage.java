/*
 * Creates a runner that fetches one package by pid. It binds a new NetPackagePid to its own result
 * holder and stores the token and pid before RunAction receives the request and callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetPackage extends RunAction<RestRepository.NetPackagePid, Package.Response> {
    private final static String TAG = RunGetPackage.class.getSimpleName();

    public static RunGetPackage createInstance(ResultCallback<RestRepository.NetPackagePid, Package.Response> cb, RestRepository repo, String authToken, final Integer pid) {
        if (null == cb) {
            LogUtil.e(TAG, "RunGetPackage.createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Package.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetPackagePid INSTANCE = repo.createInstance_package_pid(MUTABLE);
        // pid is a boxed Integer and is passed to setup unchanged, so a null pid reaches the
        // request as given.
        INSTANCE.setup(authToken, pid);
        return new RunGetPackage(INSTANCE, cb);
    }

    private RunGetPackage(RestRepository.NetPackagePid netPackagePid, ResultCallback<RestRepository.NetPackagePid, Package.Response> cb) {
        super(netPackagePid, cb);
    }
}
