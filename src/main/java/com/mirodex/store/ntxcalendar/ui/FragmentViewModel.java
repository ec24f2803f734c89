/*
 * Base ViewModel whose subclasses must set mSelfData, since getEntryFragment reads the entry from
 * it.
 */
package com.mirodex.store.ntxcalendar.ui;

import androidx.lifecycle.ViewModel;

import com.mirodex.store.ntxcalendar.EntryFragment;

public class FragmentViewModel<T extends UiData> extends ViewModel {

    protected T mSelfData;

    public EntryFragment getEntryFragment(){
        return mSelfData.getFragmentEntry();
    }


}
