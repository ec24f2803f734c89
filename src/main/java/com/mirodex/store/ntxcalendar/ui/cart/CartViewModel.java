/*
 * ViewModel that sets its data to CartData so getEntryFragment reports Cart; onCleared only calls
 * the superclass.
 */
package com.mirodex.store.ntxcalendar.ui.cart;

import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class CartViewModel extends FragmentViewModel<CartData> {


    public CartViewModel() {
        super();
        mSelfData = new CartData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
