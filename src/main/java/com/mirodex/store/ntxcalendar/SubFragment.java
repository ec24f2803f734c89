/*
 * Abstract Fragment base that holds links to a parent and a child EntryFragment plus a reuse flag.
 * Subclasses set the links through the protected setters, while any caller may read them or change
 * the flag.
 */
package com.mirodex.store.ntxcalendar;

import androidx.fragment.app.Fragment;

/**
 * An extended Fragment class with parent and child entry fragments
 */
public abstract class SubFragment extends Fragment {

    private EntryFragment ef_parent = null;
    private EntryFragment ef_child  = null;
    /**
     * Defaults to true until setFlag_reused changes it.
     */
    private boolean flag_reused = true;      //reuse this subfragment each time

    protected void setEF_parent(EntryFragment ef){
        ef_parent = ef;
    }


    protected void setEf_child(EntryFragment ef){
        ef_child = ef;
    }

    public EntryFragment getEF_parent(){
        return ef_parent;
    }

    public EntryFragment getEF_child(){
        return ef_child;
    }

    public boolean getFlag_reused(){
        return flag_reused;
    }
    public void setFlag_reused(boolean trueOrFalse){
        flag_reused = trueOrFalse;
    }

}
