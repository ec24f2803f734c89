/*
 * Sets up a paged love-list query: a new Love.Response holder, a NetLoveList from the repository
 * bound to it, and the token, row and page stored through setup before the request and callback go
 * to RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunLoveList extends RunAction<RestRepository.NetLoveList, Love.Response> {
    private final static String TAG = RunLoveList.class.getSimpleName();

    public static RunLoveList createInstance(ResultCallback<RestRepository.NetLoveList, Love.Response> cb, RestRepository repo, String authToken, final Integer row, final Integer page) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Love.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetLoveList INSTANCE = repo.createInstance_loveList(MUTABLE);
        // row and page are boxed Integers and are passed through unchanged, so null values reach
        // the request as given.
        INSTANCE.setup(authToken, row, page);
        return new RunLoveList(INSTANCE, cb);
    }

    private RunLoveList(RestRepository.NetLoveList netLoveList, ResultCallback<RestRepository.NetLoveList, Love.Response> cb) {
        super(netLoveList, cb);
    }
}
