/*
 * UI data tagged with EntryFragment.Product, created by ProductViewModel as its own data.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ProductData extends UiData {
    public ProductData() {
        super(EntryFragment.Product);
    }
}
