/*
 * Screen data tagged with the UserSetup entry fragment through the UiData constructor.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class UserSetupData extends UiData {

    public UserSetupData( ) {
        super( EntryFragment.UserSetup);
    }

}
