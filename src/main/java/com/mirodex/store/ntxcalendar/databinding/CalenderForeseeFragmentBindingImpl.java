/*
 * Binds the calender_foresee_fragment layout to a CalenderForeseeViewModel, showing or hiding the
 * year, month, day and custom areas from four LiveData<Boolean> values of the view model. Pending
 * changes are kept as bits in mDirtyFlags: 0x1 year, 0x2 custom, 0x4 month, 0x8 day, 0x10 a new
 * view model, 0x20 everything. setViewModel, invalidateAll and onFieldChange each set a bit and
 * ask for a rebind. executeBindings then takes and clears the bits under the lock, re-reads only
 * the LiveData whose bits are set, re-registers their observers and updates the matching area's
 * visibility.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public class CalenderForeseeFragmentBindingImpl extends CalenderForeseeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids fill slots 5 to 12 of the bindings array; slots 0 to 4 hold the root and the
        // four area layouts, which are the views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_pname, 5);
        sViewsWithIds.put(R.id.tv_memo, 6);
        sViewsWithIds.put(R.id.rcvlist_type, 7);
        sViewsWithIds.put(R.id.iv_img_year, 8);
        sViewsWithIds.put(R.id.tv_month, 9);
        sViewsWithIds.put(R.id.iv_img_month, 10);
        sViewsWithIds.put(R.id.rcvlist_day, 11);
        sViewsWithIds.put(R.id.iv_img_custom, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CalenderForeseeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array: the root, four area layouts and eight id-mapped
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CalenderForeseeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed slots, 0 to 3, used by updateLiveDataRegistration and
        // onFieldChange. The bindings indexes must follow the superclass parameter order; for
        // example, bindings[12] is the custom image and bindings[5] is tv_pname.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            );
        // Tags on the four areas and the root are cleared once those views are held in fields.
        this.llvCustomArea.setTag(null);
        this.llvDayArea.setTag(null);
        this.llvMonthArea.setTag(null);
        this.llvYearArea.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag ties this binding to the root view; invalidateAll comes last so the first
        // pass sees every field assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is replaced, not OR-ed; 0x20 alone matches every mask in
                // executeBindings (0x31, 0x32, 0x34, 0x38), so all four areas are re-read.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has not yet run for some change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the id of the viewModel variable
        if (7 == variableId) {
            setViewModel((com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeViewModel) variable);
        }
        else {
            // Any id other than 7 returns false, telling the caller this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeViewModel ViewModel) {
        // The field is written before the bit is set and the rebind requested, so the pass reads
        // the new view model; 0x10 is in all four masks, so a new or null view model refreshes
        // every area.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Property 7 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 year, 1 custom, 2 month,
        // 3 day. Returning true means the change needs a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGetHasYearArea((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelGetHasCustomArea((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelGetHasMonthArea((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelGetHasDayArea((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelGetHasYearArea(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelGetHasYearArea, int fieldId) {
        // Only fieldId 0 counts as a change of the LiveData value; any other id leaves the flags
        // alone and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetHasCustomArea(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelGetHasCustomArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetHasMonthArea(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelGetHasMonthArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelGetHasDayArea(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelGetHasDayArea, int fieldId) {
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
        // Copying and zeroing under the lock means a change arriving during this pass sets fresh
        // bits and triggers a later pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelGetHasYearAreaJavaLangObjectNull = false;
        int viewModelGetHasYearAreaViewVISIBLEViewGONE = 0;
        int viewModelGetHasCustomAreaViewVISIBLEViewGONE = 0;
        int viewModelGetHasMonthAreaViewVISIBLEViewGONE = 0;
        boolean viewModelGetHasDayAreaJavaLangObjectNull = false;
        int viewModelGetHasDayAreaViewVISIBLEViewGONE = 0;
        boolean viewModelGetHasCustomAreaJavaLangObjectNull = false;
        // The view model is read once, so all four areas in this pass come from the same instance
        // even if setViewModel runs meanwhile.
        com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeViewModel viewModel = mViewModel;
        boolean viewModelGetHasMonthAreaJavaLangObjectNull = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelGetHasCustomArea = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelGetHasYearArea = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelGetHasMonthArea = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelGetHasDayArea = null;

        // 0x3f is the union of all six change bits; with none set, no value is read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is year LiveData (0x1), view model (0x10) and everything (0x20). Example: if
            // only the month LiveData changed, dirtyFlags is 0x4, this test fails and the year
            // area keeps its visibility.
            if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getHasYearArea()
                        viewModelGetHasYearArea = viewModel.getHasYearArea();
                    }
                    // Registering slot 0 with the current LiveData, or null when there is no view
                    // model, routes its later changes to onFieldChange with localFieldId 0.
                    updateLiveDataRegistration(0, viewModelGetHasYearArea);


                    // safeUnbox turns a null Boolean into false, so a missing view model, a null
                    // LiveData or an unset value all give false and the area becomes GONE.
                    viewModelGetHasYearAreaJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetHasYearArea != null ? viewModelGetHasYearArea.getValue() : null);
                // The 0x100 and 0x200 bits only record the chosen branch in this local copy; they
                // never reach mDirtyFlags.
                if((dirtyFlags & 0x31L) != 0) {
                    if(viewModelGetHasYearAreaJavaLangObjectNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read viewModel.hasYearArea ? View.VISIBLE : View.GONE
                    viewModelGetHasYearAreaViewVISIBLEViewGONE = ((viewModelGetHasYearAreaJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The same steps for the custom area, with mask 0x32 and slot 1.
            if ((dirtyFlags & 0x32L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getHasCustomArea()
                        viewModelGetHasCustomArea = viewModel.getHasCustomArea();
                    }
                    updateLiveDataRegistration(1, viewModelGetHasCustomArea);


                    viewModelGetHasCustomAreaJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetHasCustomArea != null ? viewModelGetHasCustomArea.getValue() : null);
                if((dirtyFlags & 0x32L) != 0) {
                    if(viewModelGetHasCustomAreaJavaLangObjectNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read viewModel.hasCustomArea ? View.VISIBLE : View.GONE
                    viewModelGetHasCustomAreaViewVISIBLEViewGONE = ((viewModelGetHasCustomAreaJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The same steps for the month area, with mask 0x34 and slot 2.
            if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getHasMonthArea()
                        viewModelGetHasMonthArea = viewModel.getHasMonthArea();
                    }
                    updateLiveDataRegistration(2, viewModelGetHasMonthArea);


                    viewModelGetHasMonthAreaJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetHasMonthArea != null ? viewModelGetHasMonthArea.getValue() : null);
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewModelGetHasMonthAreaJavaLangObjectNull) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.hasMonthArea ? View.VISIBLE : View.GONE
                    viewModelGetHasMonthAreaViewVISIBLEViewGONE = ((viewModelGetHasMonthAreaJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The same steps for the day area, with mask 0x38 and slot 3.
            if ((dirtyFlags & 0x38L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getHasDayArea()
                        viewModelGetHasDayArea = viewModel.getHasDayArea();
                    }
                    updateLiveDataRegistration(3, viewModelGetHasDayArea);


                    viewModelGetHasDayAreaJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(viewModelGetHasDayArea != null ? viewModelGetHasDayArea.getValue() : null);
                if((dirtyFlags & 0x38L) != 0) {
                    if(viewModelGetHasDayAreaJavaLangObjectNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.hasDayArea ? View.VISIBLE : View.GONE
                    viewModelGetHasDayAreaViewVISIBLEViewGONE = ((viewModelGetHasDayAreaJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // A view is written only when its mask matches, so an area whose inputs did not change is
        // left untouched.
        if ((dirtyFlags & 0x32L) != 0) {
            this.llvCustomArea.setVisibility(viewModelGetHasCustomAreaViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.llvDayArea.setVisibility(viewModelGetHasDayAreaViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.llvMonthArea.setVisibility(viewModelGetHasMonthAreaViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.llvYearArea.setVisibility(viewModelGetHasYearAreaViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
