/*
 * Builds package-list requests in two modes that share one request type: by category id or by
 * keyword. Both factories create a new result holder, get a NetPackageList from the repository,
 * call the matching setup method with the same paging fields, and wrap the result for RunAction.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunGetPackageList extends RunAction<RestRepository.NetPackageList, PackageList.Response> {
    private final static String TAG = RunGetPackageList.class.getSimpleName();

    public static RunGetPackageList createInstance_getByCategory(ResultCallback<RestRepository.NetPackageList, PackageList.Response> cb, RestRepository repo, String authToken, final String category_id, int row, int page, String order) {
        // A null callback stops construction with a logged error and a null result.
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<PackageList.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetPackageList INSTANCE = repo.createInstance_packageList(MUTABLE);
        // The setup method chosen here is the only difference between the two factories; the
        // request type and response type are the same.
        INSTANCE.setup_getByCategoryId(authToken, category_id, row, page, order);
        return new RunGetPackageList(INSTANCE, cb);
    }

    public static RunGetPackageList createInstance_getByKeyword(ResultCallback<RestRepository.NetPackageList, PackageList.Response> cb, RestRepository repo, String authToken, final String keyword, int row, int page, String order) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<PackageList.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetPackageList INSTANCE = repo.createInstance_packageList(MUTABLE);
        // Passes row, page and order in the same positions as the category factory.
        INSTANCE.setup_getByKeyword(authToken, keyword, row, page, order);
        return new RunGetPackageList(INSTANCE, cb);
    }

    private RunGetPackageList(RestRepository.NetPackageList netPackageList, ResultCallback<RestRepository.NetPackageList, PackageList.Response> cb) {
        super(netPackageList, cb);
    }
}
