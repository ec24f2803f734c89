/*
 * Holds the trimmed user name between the confirm click and the server's reply, under the
 * ModifyName entry.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ModifyNameData extends UiData {

    private String userName;

    public ModifyNameData() { super(EntryFragment.ModifyName); }

    public String getUserName() {
        return userName;
    }
    public void setUserName(String name) {
        this.userName = name;
    }
}
