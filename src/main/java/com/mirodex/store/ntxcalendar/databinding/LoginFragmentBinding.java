/*
 * Exposes the six views of login_fragment as typed fields: the button btnLogin, two
 * TextInputEditText inputs tvEmail and tvPassword, and three TextViews tvForgotPassword,
 * tvNoAccount and tvSignupAccount. The static inflate overloads build the layout, and bind wraps
 * an existing view. All of them pass R.layout.login_fragment to ViewDataBinding, which returns the
 * concrete subclass. The two-argument forms use DataBindingUtil's default component. No variables
 * are declared, so the binding only hands out view references.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

public abstract class LoginFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnLogin;

    @NonNull
    public final TextInputEditText tvEmail;

    @NonNull
    public final TextView tvForgotPassword;

    @NonNull
    public final TextView tvNoAccount;

    @NonNull
    public final TextInputEditText tvPassword;

    @NonNull
    public final TextView tvSignupAccount;

    /**
     * The parameter order is fixed: a subclass must pass each view in this exact position. Two
     * views of the same type would be silently swapped if the order were changed, for example
     * tvEmail and tvPassword, or the three TextViews.
     */
    protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   MaterialButton btnLogin, TextInputEditText tvEmail,
                                   TextView tvForgotPassword, TextView tvNoAccount,
                                   TextInputEditText tvPassword, TextView tvSignupAccount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.tvEmail = tvEmail;
        this.tvForgotPassword = tvForgotPassword;
        this.tvNoAccount = tvNoAccount;
        this.tvPassword = tvPassword;
        this.tvSignupAccount = tvSignupAccount;
    }

    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // only supplies layout parameters, and the caller attaches getRoot() later.
        return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
    }

    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
    }

    /**
     * The view must be the root of an inflated login_fragment, because the lookup in bind is keyed
     * by that layout id.
     */
    public static LoginFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (LoginFragmentBinding) bind(component, view, R.layout.login_fragment);
    }
}
