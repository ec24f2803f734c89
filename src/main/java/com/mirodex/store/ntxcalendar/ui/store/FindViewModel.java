/*
 * Holds the search screen's state in two places: values in FindData and observable copies in
 * LiveData. The keyword, package-list and sort setters update both, so the getLatest getters read
 * FindData while observers react to the LiveData.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class FindViewModel extends FragmentViewModel<FindData>
{
    private static final String TAG = "FindViewModel";

    private MutableLiveData<String> keyword = new MutableLiveData<>();
    private MutableLiveData<PackageList.Response> pkgListResp = new MutableLiveData<>();
    private MutableLiveData<SortType> sortType = new MutableLiveData<>();



    public FindViewModel()
    {
        super();
        // mSelfData is filled here, before any getter reads it.
        mSelfData = new FindData();
    }




    // region : 'keyword'
    public  LiveData<String> getKeyword() {
        return keyword;
    }
    public void setKeyword(String val)
    {
        mSelfData.setKeyword(val);
        // setValue must run on the main thread and notifies active observers even when the value
        // is unchanged.
        keyword.setValue(val);
    }
    // endregion : 'keyword'
    


    // region : 'pkgListResp'

    public LiveData<PackageList.Response> getPkgListResp()
    {
        return pkgListResp;
    }

    public  String getLatestKeyword() {
        return mSelfData.getKeyword();
    }

    public void setPkgListResp(PackageList.Response resp){
        mSelfData.setPackageListResp(resp);
        pkgListResp.setValue(resp);
    }
    public PackageList.Response getLatestPackageListResponse(){
        return mSelfData.getPackageListResp();
    }

    // endregion : 'pkgListResp'



    // region : 'sort'
    public LiveData<SortType> getSortType()
    {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        mSelfData.setSortType(sortType);
        this.sortType.setValue(sortType);
    }
    public SortType getLastestSortType(){
        return mSelfData.getSortType();
    }
    // endregion : 'sort'




    @Override
    protected void onCleared()
    {
        super.onCleared();
    }
}
