/*
 * Exposes the three views of email_verify_fragment: the TextView tvEmail with the address the
 * verification mail went to, and the buttons btnResend and btnLogin. The static inflate overloads
 * build the layout, and bind wraps an existing view. No variables are declared.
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
import com.mirodex.store.ntxcalendar.R;

/**
 * Each public inflate and bind overload supplies DataBindingUtil.getDefaultComponent and forwards
 * to a component-taking overload that names R.layout.email_verify_fragment. From there, inflation
 * goes through ViewDataBinding.inflateInternal and binding goes through the inherited static bind.
 * The three final view fields are set once, by the protected constructor.
 * EmailVerifyFragmentBindingImpl calls that constructor with the views its mapBindings pass found.
 */
public abstract class EmailVerifyFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnLogin;

    @NonNull
    public final MaterialButton btnResend;

    @NonNull
    public final TextView tvEmail;

    /**
     * Parameters follow field-name order, not layout order: the Impl passes slot 3 for btnLogin,
     * slot 2 for btnResend and slot 1 for tvEmail. Both buttons share a type, so swapping them
     * here would still compile and cast without error.
     */
    protected EmailVerifyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnLogin, MaterialButton btnResend, TextView tvEmail) {
        // The count is how many observable fields the base class tracks; the Impl passes 0 because
        // this layout observes none.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.btnResend = btnResend;
        this.tvEmail = tvEmail;
    }

    public static EmailVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EmailVerifyFragmentBinding>inflateInternal(inflater, R.layout.email_verify_fragment, root, attachToRoot, component);
    }

    public static EmailVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false gives a detached root that has no parent layout
        // params.
        return ViewDataBinding.<EmailVerifyFragmentBinding>inflateInternal(inflater, R.layout.email_verify_fragment, null, false, component);
    }

    public static EmailVerifyFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmailVerifyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the base binding result for this layout id to this type.
        return (EmailVerifyFragmentBinding) bind(component, view, R.layout.email_verify_fragment);
    }
}
