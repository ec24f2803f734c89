/*
 * Drives the toolbar and the bottom navigation of main_activity from a SharedViewModel.
 * setViewModel stores the model, and executeBindings reads four LiveData from it: title, subTitle,
 * hasToolbar and hasBottomNavigation. These become the toolbar's title, subtitle and visibility,
 * and the bottom bar's visibility. Each LiveData is registered in its own slot (0 to 3), so a
 * change returns through onFieldChange and sets a single dirty bit. Those bits, guarded by the
 * instance lock, select which of the four blocks executeBindings reruns. setViewModel and
 * invalidateAll set bits that rerun all four blocks.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;

public class MainActivityBindingImpl extends MainActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the container is found by id, in slot 3. Toolbar (slot 1) and bottomNavigation
        // (slot 2) are located by mapBindings through their binding tags, which is why those tags
        // are cleared in the constructor.
        sViewsWithIds.put(R.id.container, 3);
    }
    @NonNull
    private final LinearLayoutCompat mboundView0;

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 passed here reserves the four observer slots, 0 to 3, that onFieldChange switches
        // on.
        super(bindingComponent, root, 4
            , (BottomNavigationView) bindings[2]
            , (FrameLayout) bindings[3]
            , (Toolbar) bindings[1]
            );
        this.bottomNavigation.setTag(null);
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // This sets only 0x20, and every mask in executeBindings contains 0x20, so the first pass
        // fills all four targets.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the bit for a full refresh. It is separate from the per-LiveData bits
                // 0x1 to 0x8 and from the model bit 0x10.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one raised by a LiveData change that has
            // not been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the binding id of the viewModel variable
        if (7 == variableId) {
            // Other ids return false, so the caller knows this layout has no such variable. A
            // value of the wrong type throws ClassCastException at this cast.
            setViewModel((SharedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SharedViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 lies in all four masks (0x31, 0x32, 0x34 and 0x38). A new model, or null,
            // therefore makes every LiveData be fetched again and re-registered.
            mDirtyFlags |= 0x10L;
        }
        // Listeners of the viewModel property hear of the change; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Returning true tells the
        // base class to rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGetTitle((LiveData<String>) object, fieldId);
            case 1 :
                return onChangeViewModelGetHasBottomNavigation((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelGetSubTitle((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelGetHasToolbar((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    // Field id 0 stands for a change of the whole observed value
    private boolean onChangeViewModelGetTitle(LiveData<String> ViewModelGetTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 falls only in the title mask 0x31, so a title change reruns just the
                    // title block.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetHasBottomNavigation(LiveData<Boolean> ViewModelGetHasBottomNavigation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetSubTitle(LiveData<String> ViewModelGetSubTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetHasToolbar(LiveData<Boolean> ViewModelGetHasToolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigationViewVISIBLEViewGONE = 0;
        Boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar = null;
        LiveData<String> ViewModelTitle = null;
        LiveData<Boolean> ViewModelHasBottomNavigation = null;
        String viewModelTitleGetValue = null;
        SharedViewModel ViewModel = mViewModel;
        LiveData<Boolean> ViewModelHasToolbar = null;
        Boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation = null;
        LiveData<String> ViewModelSubTitle = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbarViewVISIBLEViewGONE = 0;
        String viewModelSubTitleGetValue = null;

        // Copying the flags and clearing them under the lock means a change that arrives while the
        // views are being updated sets a new bit and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3f is the union of all six bits, 0x1 through 0x20, so this guards the whole read
        // phase.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: a title change sets 0x1. The expression 0x1 & 0x31 is nonzero, while 0x1 &
            // 0x32, 0x1 & 0x34 and 0x1 & 0x38 are all zero, so only the title is read and only
            // setTitle runs below.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.title
                        ViewModelTitle = ViewModel.getTitle();
                    }
                    // This runs even when the LiveData is null. Passing null drops the observer
                    // held in slot 0, so a cleared model stops delivering title updates.
                    updateLiveDataRegistration(0, ViewModelTitle);


                    // With no model or no LiveData, setTitle receives null.
                    if (ViewModelTitle != null) {
                        // read ViewModel.title.getValue()
                        viewModelTitleGetValue = ViewModelTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.hasBottomNavigation
                        ViewModelHasBottomNavigation = ViewModel.getHasBottomNavigation();
                    }
                    updateLiveDataRegistration(1, ViewModelHasBottomNavigation);


                    // A missing model, a missing LiveData and a null value all become false after
                    // safeUnbox, which leaves the bar GONE.
                    if (ViewModelHasBottomNavigation != null) {
                        // read ViewModel.hasBottomNavigation.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation = ViewModelHasBottomNavigation.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.hasBottomNavigation.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation);
                if((dirtyFlags & 0x32L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.hasBottomNavigation.getValue()) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigationViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigation) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.subTitle
                        ViewModelSubTitle = ViewModel.getSubTitle();
                    }
                    updateLiveDataRegistration(2, ViewModelSubTitle);


                    if (ViewModelSubTitle != null) {
                        // read ViewModel.subTitle.getValue()
                        viewModelSubTitleGetValue = ViewModelSubTitle.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.hasToolbar
                        ViewModelHasToolbar = ViewModel.getHasToolbar();
                    }
                    updateLiveDataRegistration(3, ViewModelHasToolbar);


                    // The same null handling as for the bottom bar applies, so any missing link
                    // hides the toolbar.
                    if (ViewModelHasToolbar != null) {
                        // read ViewModel.hasToolbar.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar = ViewModelHasToolbar.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.hasToolbar.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar = ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar);
                if((dirtyFlags & 0x38L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.hasToolbar.getValue()) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbarViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbar) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // The writes use the same masks as the reads, so a view is changed only when the value it
        // shows was recomputed above.
        if ((dirtyFlags & 0x32L) != 0) {

            this.bottomNavigation.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelHasBottomNavigationViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.toolbar.setTitle(viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.toolbar.setSubtitle(viewModelSubTitleGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.toolbar.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelHasToolbarViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
