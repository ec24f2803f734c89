/*
 * Concrete store-screen binding. A static id-to-slot table lets the constructor collect the
 * LinearLayout root and six views into an array, cast each slot to its view type and hand them to
 * the base class. A dirty-flag long marks pending work: invalidateAll sets it and requests a
 * rebind, and executeBindings only clears it, so no view value is written here. The view model,
 * whether set directly or through setVariable, is only stored.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.store.StoreViewModel;
import com.smarteist.autoimageslider.SliderView;

public class StoreFragmentBindingImpl extends StoreFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is taken by the root LinearLayout, so the mapped ids start at 1. For example,
        // R.id.sv_find goes to bindings[1], which is later cast to SearchView and passed as
        // svFind.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sv_find, 1);
        sViewsWithIds.put(R.id.btn_sort, 2);
        sViewsWithIds.put(R.id.rcvlist_category, 3);
        sViewsWithIds.put(R.id.card_ads, 4);
        sViewsWithIds.put(R.id.is_ads, 5);
        sViewsWithIds.put(R.id.rcvlist_goods, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public StoreFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the slot count, the root plus the six mapped views. It must grow whenever an id
        // is added to sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StoreFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[2]
            , (MaterialCardView) bindings[4]
            , (SliderView) bindings[5]
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[6]
            , (SearchView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 7 leaves the view model untouched and returns false, telling the
        // caller that the variable does not belong to this layout.
        if (7 == variableId) {
            setViewModel((StoreViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable StoreViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
