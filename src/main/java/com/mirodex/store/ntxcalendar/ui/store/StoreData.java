/*
 * Holds the store screen's state: the last package list response, the chosen category and the sort
 * order. StoreViewModel writes these values and mirrors each one into LiveData. The sort order
 * starts at Latest, while the category and the response start null.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.rest.Category;
import com.mirodex.store.ntxcalendar.rest.PackageList;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class StoreData extends UiData {
    private PackageList.Response packageListResp;
    private Category.Datum category = null;
    private SortType sortType = SortType.Latest;

    public StoreData() {
        super(EntryFragment.Store);
    }

    public Category.Datum getCategory() {
        return category;
    }

    public void setCategory(Category.Datum category) {
        this.category = category;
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
