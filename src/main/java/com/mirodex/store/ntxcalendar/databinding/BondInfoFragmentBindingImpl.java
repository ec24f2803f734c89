/*
 * Concrete binding for bond_info_fragment. It builds its views from numbered slots that
 * mapBindings fills, registers the three included child bindings, and forwards invalidation,
 * lifecycle owner, pending checks and execution to those children. The layout declares no
 * variables, so executeBindings only clears its own flags and runs the children. Dirty bits 0x1,
 * 0x2 and 0x4 record a full change in the fail, step 2 and step 1 children, and 0x8 records a full
 * invalidation of this binding.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirodex.store.ntxcalendar.BR;

public class BondInfoFragmentBindingImpl extends BondInfoFragmentBinding {

    /**
     * Slot 0, the root FrameLayout, holds the includes in slots 1, 2 and 3: step 1, step 2 and
     * fail, in that order. The size of 16 must equal the slot count passed to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"recover_mac_sn_step1_fragment", "recover_mac_sn_step2_fragment", "recover_mac_sn_fail_fragment"},
            new int[] {1, 2, 3},
            new int[] {com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_step1_fragment,
                com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_step2_fragment,
                com.mirodex.store.ntxcalendar.R.layout.recover_mac_sn_fail_fragment});
        // Maps view ids to slots 4 through 15. A view is only captured if its id appears in this
        // table or it is the root or an include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_tilte, 4);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.img_bond_state, 5);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_device_name, 6);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_version, 7);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.iv_battery, 8);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_battery, 9);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_update_time, 10);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_sn, 11);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_mac, 12);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.btn_unbind, 13);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_prompt_hint, 14);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.btn_recover_mac_sn, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public BondInfoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 slots are the root (0), three includes (1 to 3) and twelve id views (4 to 15).
        // Adding a view to the layout means updating this count, the tables and the constructor
        // indexes together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BondInfoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 3 reserves one observer slot for each included binding, matching localFieldId
        // 0 to 2 in onFieldChange. Each argument is read by slot index in the order the base
        // constructor declares, for example btnRecoverMacSn from slot 15 and tvTilte from slot 4.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.utils.widget.ImageFilterView) bindings[8]
            , (com.mirodex.store.ntxcalendar.databinding.RecoverMacSnFailFragmentBinding) bindings[3]
            , (com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep1FragmentBinding) bindings[1]
            , (com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep2FragmentBinding) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            );
        // Ties each child binding to this parent, so that the child's refresh runs through this
        // binding's executeBindings instead of on its own schedule.
        setContainedBinding(this.layoutRecoverMacSnFail);
        setContainedBinding(this.layoutRecoverMacSnStep1);
        setContainedBinding(this.layoutRecoverMacSnStep2);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so later lookups of a binding for that view return
        // this instance.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind that is scheduled sees a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than OR-ed, which drops any pending child bits; the
                // full rebind covers them, and each child is also invalidated directly below.
                mDirtyFlags = 0x8L;
        }
        layoutRecoverMacSnStep1.invalidateAll();
        layoutRecoverMacSnStep2.invalidateAll();
        layoutRecoverMacSnFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's flags under the lock first, then asks each child. Work pending
            // in any child alone is enough to report true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutRecoverMacSnStep1.hasPendingBindings()) {
            return true;
        }
        if (layoutRecoverMacSnStep2.hasPendingBindings()) {
            return true;
        }
        if (layoutRecoverMacSnFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored, and the result is true for any
        // variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to every included child, so their lifecycle-aware observers follow
        // this fragment's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        layoutRecoverMacSnStep1.setLifecycleOwner(lifecycleOwner);
        layoutRecoverMacSnStep2.setLifecycleOwner(lifecycleOwner);
        layoutRecoverMacSnFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids are ordered fail (0), step 2 (1), step 1 (2), which differs from the constructor
        // order. Each id maps to bit 0x1, 0x2 or 0x4 respectively.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutRecoverMacSnFail((com.mirodex.store.ntxcalendar.databinding.RecoverMacSnFailFragmentBinding) object, fieldId);
            case 1 :
                return onChangeLayoutRecoverMacSnStep2((com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep2FragmentBinding) object, fieldId);
            case 2 :
                return onChangeLayoutRecoverMacSnStep1((com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep1FragmentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutRecoverMacSnFail(com.mirodex.store.ntxcalendar.databinding.RecoverMacSnFailFragmentBinding LayoutRecoverMacSnFail, int fieldId) {
        // Only BR._all, meaning the whole child changed, marks this binding dirty. A change to a
        // specific field id returns false, and nothing is marked here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutRecoverMacSnStep2(com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep2FragmentBinding LayoutRecoverMacSnStep2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutRecoverMacSnStep1(com.mirodex.store.ntxcalendar.databinding.RecoverMacSnStep1FragmentBinding LayoutRecoverMacSnStep1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run. A change raised while they run
            // therefore sets a fresh bit and leads to another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings right away, in the order step 1, step 2, fail.
        executeBindingsOn(layoutRecoverMacSnStep1);
        executeBindingsOn(layoutRecoverMacSnStep2);
        executeBindingsOn(layoutRecoverMacSnFail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
