/*
 * Per-screen UI data that only tags itself with EntryFragment.ResetPassword through the UiData
 * constructor.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ResetPasswordData extends UiData {

    public ResetPasswordData() {
        super(EntryFragment.ResetPassword);
    }


}//end class
