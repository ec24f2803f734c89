/*
 * Page data that only ties itself to the ForgotPassword entry fragment.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ForgotPasswordData extends UiData {

    public ForgotPasswordData() {
        super(EntryFragment.ForgotPassword);
    }
}
