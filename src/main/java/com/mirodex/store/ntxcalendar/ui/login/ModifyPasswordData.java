/*
 * Has no fields of its own; it only ties UiData to the ModifyPassword entry.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class ModifyPasswordData extends UiData {
    public ModifyPasswordData() {
        super(EntryFragment.ModifyPassword);
    }
}
