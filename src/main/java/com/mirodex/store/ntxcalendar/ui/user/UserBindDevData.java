/*
 * Holds the UI data for the device-binding screen, tied to the UserBindDevice entry.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class UserBindDevData extends UiData {

    public UserBindDevData(){
        super(EntryFragment.UserBindDevice);
    }
}
