/*
 * Prepares a request for one SVG of a package, identified by pid and svgIdx. It binds a new
 * NetPackagePidSvg to its own SvgResponse holder and stores the token and both indexes before
 * RunAction gets the request and callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetPackagePidSvg extends RunAction<RestRepository.NetPackagePidSvg, Package.SvgResponse> {
    private final static String TAG = RunGetPackagePidSvg.class.getSimpleName();

    public static RunGetPackagePidSvg createInstance(ResultCallback<RestRepository.NetPackagePidSvg, Package.SvgResponse> cb, RestRepository repo, String authToken, final Integer pid, final Integer svgIdx) {
        if (null == cb) {
            LogUtil.e(TAG, "RunGetPackage.createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Package.SvgResponse> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetPackagePidSvg INSTANCE = repo.createInstance_package_pid_svg(MUTABLE);
        // pid and svgIdx are boxed Integers and are passed on unchanged, nulls included.
        INSTANCE.setup(authToken, pid, svgIdx);
        return new RunGetPackagePidSvg(INSTANCE, cb);
    }

    private RunGetPackagePidSvg(RestRepository.NetPackagePidSvg netPackagePidSvg, ResultCallback<RestRepository.NetPackagePidSvg, Package.SvgResponse> cb) {
        super(netPackagePidSvg, cb);
    }
}
