/*
 * Sends ATM payment details for an order: order_no, transaction_time, BankCode and vAccount, plus
 * the auth token. These go through the shared NetCommon request via setup_orderAtmInfo, with a new
 * Common.Response holder, and are then handed to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunPostOrderAtmInfo extends RunAction<RestRepository.NetCommon, Common.Response> {
    private final static String TAG = RunPostOrderAtmInfo.class.getSimpleName();

    public static RunPostOrderAtmInfo createInstance(ResultCallback<RestRepository.NetCommon, Common.Response> cb, RestRepository repo, String authToken, String order_no, String transaction_time, String BankCode, String vAccount) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        final MutableLiveData<Common.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetCommon INSTANCE = repo.createInstance_netCommon(MUTABLE);
        // All four strings are forwarded after the token in the order received; nothing is checked
        // here.
        INSTANCE.setup_orderAtmInfo(authToken, order_no, transaction_time, BankCode, vAccount);
        return new RunPostOrderAtmInfo(INSTANCE, cb);
    }

    private RunPostOrderAtmInfo(RestRepository.NetCommon netCommon, ResultCallback<RestRepository.NetCommon, Common.Response> cb) {
        super(netCommon, cb);
    }
}
