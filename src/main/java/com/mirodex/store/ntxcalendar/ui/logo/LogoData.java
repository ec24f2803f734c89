/*
 * Screen data tagged with the Logo entry fragment, created by LogoViewModel.
 */
package com.mirodex.store.ntxcalendar.ui.logo;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class LogoData extends UiData {

    public LogoData() {
        super(EntryFragment.Logo);
    }

}
