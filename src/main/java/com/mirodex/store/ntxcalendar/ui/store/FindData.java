/*
 * Holds the search screen's state: the keyword searched for, the last package list response and
 * the sort order (Latest until changed). FindViewModel writes these values and mirrors them into
 * LiveData.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class FindData extends UiData {
    private String keyword;
    private PackageList.Response packageListResp;
    private SortType sortType = SortType.Latest;

    public FindData() {
        super(EntryFragment.Find);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public PackageList.Response getPackageListResp() {
        return packageListResp;
    }

    public void setPackageListResp(PackageList.Response packageListResp) {
        this.packageListResp = packageListResp;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }
}
