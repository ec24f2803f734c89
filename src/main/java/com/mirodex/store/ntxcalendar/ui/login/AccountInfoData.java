/*
 * Ties the account information screen's UI data to the EntryFragment.AccountInfo entry.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class AccountInfoData extends UiData {

    public AccountInfoData() {
        super(EntryFragment.AccountInfo);
    }



}
