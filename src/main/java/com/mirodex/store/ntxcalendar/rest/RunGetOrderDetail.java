/*
 * Prepares a request for one page of rows for a single order number. The repository supplies a
 * NetGetOrderDetail bound to a new result holder, setup stores the query, and the private
 * constructor passes the request and callback to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetOrderDetail extends RunAction<RestRepository.NetGetOrderDetail, OrderDetail.Response> {
    private final static String TAG = RunGetOrderDetail.class.getSimpleName();

    public static RunGetOrderDetail createInstance(ResultCallback<RestRepository.NetGetOrderDetail, OrderDetail.Response> cb, RestRepository repo, String token, String orderNo, final int page, final int rowPerPage) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<OrderDetail.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetGetOrderDetail INSTANCE = repo.createInstance_getOrderDetail(MUTABLE);
        // Here page comes before rowPerPage, the reverse of the row-then-page order in
        // RunGetOrders, so check the argument order when copying calls between them.
        INSTANCE.setup(token, orderNo, page, rowPerPage);
        return new RunGetOrderDetail(INSTANCE, cb);
    }

    private RunGetOrderDetail(RestRepository.NetGetOrderDetail netGetOrderDetail, ResultCallback<RestRepository.NetGetOrderDetail, OrderDetail.Response> cb) {
        super(netGetOrderDetail, cb);
    }
}
