/*
 * UiData fixed to EntryFragment.Cart, with no arguments, so CartViewModel can build it directly.
 */
package com.mirodex.store.ntxcalendar.ui.cart;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class CartData extends UiData {

    public CartData() {
        super(EntryFragment.Cart);
    }
}
