/*
 * Concrete binding for coupon_product_fragment. The constructor has mapBindings walk the view tree
 * into a 10-slot array: slot 0 is the root LinearLayout, and slots 1 to 9 come from the id table
 * in document order. It then hands those slots to the parent's typed fields. The layout declares
 * no variables and no observed fields, so the dirty flag is the only state: invalidateAll sets it,
 * and executeBindings just clears it under the instance lock.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;
import com.smarteist.autoimageslider.SliderView;

public class CouponProductFragmentBindingImpl extends CouponProductFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.is_5imgs, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_scheme_name, 3);
        sViewsWithIds.put(R.id.tv_describe, 4);
        sViewsWithIds.put(R.id.tv_scheme_detail, 5);
        sViewsWithIds.put(R.id.tv_cost, 6);
        sViewsWithIds.put(R.id.tv_price, 7);
        sViewsWithIds.put(R.id.btn_fav, 8);
        sViewsWithIds.put(R.id.btn_apply_coupon, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public CouponProductFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CouponProductFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[9]
            , (MaterialButton) bindings[8]
            , (SliderView) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
