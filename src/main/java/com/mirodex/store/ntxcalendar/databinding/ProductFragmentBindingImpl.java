/*
 * Binds the product screen layout to typed view references and does nothing else. A static table
 * gives each view with an id a slot number. The library's mapBindings walks the root once and
 * fills a 14-slot array. The private constructor then hands those slots to the superclass as typed
 * views. The layout has no variables and no observable fields, so only one dirty bit exists:
 * construction and invalidateAll set it and request a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public class ProductFragmentBindingImpl extends ProductFragmentBinding {

    /**
     * No included sub-layouts exist, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id's value is the index mapBindings writes that view into. Slot 0 belongs to the
        // root, so ids start at 1, and the highest, 13, must stay below the array size passed in
        // the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_5imgs, 1);
        sViewsWithIds.put(R.id.is_5imgs, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_describe, 4);
        sViewsWithIds.put(R.id.tv_cost, 5);
        sViewsWithIds.put(R.id.tv_price, 6);
        sViewsWithIds.put(R.id.btn_projector, 7);
        sViewsWithIds.put(R.id.btn_fav, 8);
        sViewsWithIds.put(R.id.tv_scheme_name, 9);
        sViewsWithIds.put(R.id.tv_scheme_detail, 10);
        sViewsWithIds.put(R.id.btn_apply_coupon, 11);
        sViewsWithIds.put(R.id.btn_add2cart, 12);
        sViewsWithIds.put(R.id.btn_select_month, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ProductFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 14 covers the root in slot 0 plus slots 1 to 13. Mapping another view means
        // raising this count along with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProductFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leading 0 declares no observable local fields. The casts follow the superclass
        // parameter order, not slot order. For example, tv_cost maps to 5, so bindings[5] becomes
        // the eighth view argument. A mismatch wires the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (com.smarteist.autoimageslider.SliderView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is nothing else to track. Any nonzero value
                // means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        // This schedules the rebind outside the lock, so executeBindings runs later rather than
        // inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so both arguments are ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing to observe, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to push into views, so binding only clears the pending
            // flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
