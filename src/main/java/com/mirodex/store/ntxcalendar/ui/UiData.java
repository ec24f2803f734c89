/*
 * Carries the EntryFragment given at construction and returns it unchanged; subclasses choose
 * which entry.
 */
package com.mirodex.store.ntxcalendar.ui;

import com.mirodex.store.ntxcalendar.EntryFragment;

public class UiData {

    private EntryFragment entryFragment;

    public UiData(EntryFragment entryFragment){
        this.entryFragment = entryFragment;
    }

    public EntryFragment getFragmentEntry(){
        return entryFragment;
    }


}
