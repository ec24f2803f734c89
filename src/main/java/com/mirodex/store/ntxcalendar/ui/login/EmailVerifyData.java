/*
 * Page data that only ties itself to the EmailVerify entry fragment through UiData.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class EmailVerifyData extends UiData {
    private static final String TAG = "EmailVerifyData";

    public EmailVerifyData () {
        super(EntryFragment.EmailVerify);
    }

}
