/*
 * Abstract binding for logo_fragment, which exposes no named views and no variables. The static
 * inflate overloads create the layout, and bind wraps an existing view. Each one passes
 * R.layout.logo_fragment to ViewDataBinding and casts the result. The shorter forms use
 * DataBindingUtil's default component. Callers reach the tree only through getRoot().
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class LogoFragmentBinding extends ViewDataBinding {
    /**
     * There are no view parameters because the layout names no child views; only the root and the
     * slot count go to the base class.
     */
    protected LogoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static LogoFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogoFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LogoFragmentBinding>inflateInternal(inflater, R.layout.logo_fragment, root, attachToRoot, component);
    }

    public static LogoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogoFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The result is detached (root null, attachToRoot false), so the caller must insert
        // getRoot() into a parent.
        return ViewDataBinding.<LogoFragmentBinding>inflateInternal(inflater, R.layout.logo_fragment, null, false, component);
    }

    public static LogoFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LogoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (LogoFragmentBinding) bind(component, view, R.layout.logo_fragment);
    }
}
