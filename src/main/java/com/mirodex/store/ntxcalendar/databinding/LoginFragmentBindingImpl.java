/*
 * Concrete binding for login_fragment. The constructor first has mapBindings walk the view tree
 * into a seven-slot array: slot 0 is the root FrameLayout, and slots 1 to 6 come from the id
 * table. It then hands those slots to the parent's typed fields. The layout declares no variables
 * and no observed fields, so the dirty flag is the only state. invalidateAll sets it, and
 * executeBindings just clears it under the instance lock.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

public class LoginFragmentBindingImpl extends LoginFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; for example, tv_email goes to slot
        // 1, which becomes tvEmail.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_email, 1);
        sViewsWithIds.put(R.id.tv_password, 2);
        sViewsWithIds.put(R.id.tv_forgot_password, 3);
        sViewsWithIds.put(R.id.btn_login, 4);
        sViewsWithIds.put(R.id.tv_no_account, 5);
        sViewsWithIds.put(R.id.tv_signup_account, 6);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public LoginFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 is the root in slot 0 plus the six id-mapped views in slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in parent-constructor order, not slot order: 4 is btnLogin, 1 tvEmail, 3
        // tvForgotPassword, 5 tvNoAccount, 2 tvPassword and 6 tvSignupAccount.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[4]
            , (TextInputEditText) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextInputEditText) bindings[2]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag that mapBindings read, so that setRootTag can store this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this layout has, and it marks a full pass as pending.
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
            // Returns true for every id, yet stores nothing, because the layout has no variables
            // to hold.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so executing only clears the pending bit, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
