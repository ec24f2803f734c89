/*
 * Holds the favorite screen's page number and list-empty flag as LiveData, with FavoriteData as
 * its self data. FavoriteFragment writes both and observes them to send page requests and switch
 * the empty layout.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class FavoriteViewModel extends FragmentViewModel<FavoriteData> {
    public FavoriteViewModel (){
        mSelfData = new FavoriteData();
    }

    /**
     * Starts with no value, so the observer first fires on setPageNo.
     */
    private MutableLiveData<Integer> mPageNo = new MutableLiveData<>();
    public LiveData<Integer> getPageNo() { return mPageNo; }
    public void setPageNo(Integer value){ mPageNo.setValue(value); }

    private MutableLiveData<Boolean> mListEmptyFlag = new MutableLiveData<>();
    public LiveData<Boolean> getListEmptyFlag() { return mListEmptyFlag; }
    public void setListEmptyFlag(Boolean flag){ mListEmptyFlag.setValue(flag); }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}//class FavoriteViewModel
