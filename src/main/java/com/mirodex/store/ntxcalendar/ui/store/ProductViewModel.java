/*
 * Fragment view model whose inherited mSelfData starts as a new ProductData. Its onCleared adds
 * nothing beyond the base class behaviour.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class ProductViewModel extends FragmentViewModel<ProductData> {
    private static final String TAG = ProductViewModel.class.getSimpleName();

    public ProductViewModel() {
        super();
        mSelfData = new ProductData();
    }

    /* #################################
     * ViewModel lifecycle
     * ################################# */
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
