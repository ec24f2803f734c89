/*
 * Applies a coupon to package pid. A new Common.Response holder is bound to a NetCommon from the
 * repository, setup_useCoupon stores the token, coupon name and uuid, and RunAction gets the
 * request with the callback.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunUseCoupon extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunUseCoupon.class.getSimpleName();

    public static RunUseCoupon createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, final Integer pid, final String coupon_name, final String coupon_uuid) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        // The argument order changes here: pid comes last in setup_useCoupon but before the coupon
        // fields in createInstance, so keep the two in step when editing.
        INSTANCE.setup_useCoupon(authToken, coupon_name, coupon_uuid, pid);
        return new RunUseCoupon(INSTANCE, cb);
    }

    private RunUseCoupon(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
