/*
 * Exposes the store's categories, active category, package list and sort order as LiveData. It
 * also writes the last three into StoreData so their latest values can be read directly through
 * getSelfData or the getLatest-style getters.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.rest.Category;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

import java.util.List;

public class StoreViewModel extends FragmentViewModel<StoreData> {

    private MutableLiveData<List<Category.Datum>> mCategories = new MutableLiveData<>();
    private MutableLiveData<PackageList.Response> mPkgListResp = new MutableLiveData<>();
    private MutableLiveData<Category.Datum> mActiveCategory = new MutableLiveData<>();
    private MutableLiveData<SortType> mSortType = new MutableLiveData<>();

    public StoreViewModel() {
        mSelfData = new StoreData();
    }

    public StoreData getSelfData() {
        return mSelfData;
    }

    public void setCategories(List<Category.Datum> categories) {
        // postValue hands the list to the main thread later, so this may be called from a
        // background thread. getCategories reflects the new list only after that dispatch.
        mCategories.postValue(categories);
    }

    public LiveData<List<Category.Datum>> getCategories() {
        return mCategories;
    }

    public void setActiveCategory(Category.Datum category) {
        // setValue notifies observers at once and must run on the main thread. It runs before
        // StoreData is updated, so during that dispatch getSelfData().getCategory() still returns
        // the previous category. The package list and sort setters write StoreData first instead.
        mActiveCategory.setValue(category);
        mSelfData.setCategory(category);
    }

    public LiveData<Category.Datum> getActiveCategory() {
        return mActiveCategory;
    }

    public LiveData<PackageList.Response> getPackageListResponse() {
        return mPkgListResp;
    }

    public void setPackageListResponse(PackageList.Response packageList) {
        mSelfData.setPackageListResp(packageList);
        mPkgListResp.setValue(packageList);
    }

    public PackageList.Response getLatestPackageListResponse() {
        return mSelfData.getPackageListResp();
    }

    public LiveData<SortType> getSortType() {
        return mSortType;
    }

    public void setSortType(SortType st) {
        mSelfData.setSortType(st);
        mSortType.setValue(st);
    }

    public SortType getLastestSortType() {
        return mSelfData.getSortType();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
