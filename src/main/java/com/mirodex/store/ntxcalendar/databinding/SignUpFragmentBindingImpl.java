/*
 * Concrete binding for the sign-up layout. A static table maps each view id to a slot, the
 * constructor resolves the views into those slots and passes them to the base class, and a long of
 * dirty flags tracks whether a rebind is pending. Setting the view model, directly or via
 * setVariable, only stores the reference. executeBindings writes nothing to the views and just
 * clears the flags, so hasPendingBindings turns false after the first executed pass.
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
import com.mirodex.store.ntxcalendar.ui.login.SignUpViewModel;

public class SignUpFragmentBindingImpl extends SignUpFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers index the array that mapBindings returns, and slot 0 is kept for the root.
        // For example, R.id.tv_err lands in bindings[1], which the constructor casts to TextView
        // and passes as tvErr.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_err, 1);
        sViewsWithIds.put(R.id.tv_email, 2);
        sViewsWithIds.put(R.id.tv_username, 3);
        sViewsWithIds.put(R.id.tv_password, 4);
        sViewsWithIds.put(R.id.tv_confirm_password, 5);
        sViewsWithIds.put(R.id.btn_signup, 6);
        sViewsWithIds.put(R.id.tv_have_an_account, 7);
        sViewsWithIds.put(R.id.tv_account_login, 8);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public SignUpFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SignUpFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[6]
            , (TextView) bindings[8]
            , (TextInputEditText) bindings[5]
            , (TextInputEditText) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[7]
            , (TextInputEditText) bindings[4]
            , (TextInputEditText) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every flag bit. invalidateAll narrows this to 0x2
        // and requests a rebind, so hasPendingBindings stays true until executeBindings runs.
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
        // Only variable id 7 is recognised, and any other id returns false. The value is cast to
        // SignUpViewModel, so an object of another type passed with that id throws
        // ClassCastException.
        if (7 == variableId) {
            setViewModel((SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SignUpViewModel ViewModel) {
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
