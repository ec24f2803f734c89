/*
 * Per-screen UI data that only tags itself with EntryFragment.PasswordVerifyCode through the
 * UiData constructor.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class PasswordVerifyCodeData extends UiData {

    public PasswordVerifyCodeData()
    {
        super(EntryFragment.PasswordVerifyCode);
    }


}//end class
