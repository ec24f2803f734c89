/*
 * Gives typed access to kind_layout's MaterialButton btnImg and TextView tvName through an
 * abstract ViewDataBinding. Callers either inflate the layout with the static inflate overloads or
 * wrap an existing view with bind. Both routes pass R.layout.kind_layout to ViewDataBinding, which
 * picks the concrete binding. The short overloads forward DataBindingUtil's default component.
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

public abstract class KindLayoutBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnImg;

    @NonNull
    public final TextView tvName;

    /**
     * The views arrive already located by the subclass, and the final fields fix them for the
     * binding's lifetime. The base class reserves _localFieldCount observer slots.
     */
    protected KindLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                MaterialButton btnImg, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnImg = btnImg;
        this.tvName = tvName;
    }

    public static KindLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static KindLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<KindLayoutBinding>inflateInternal(inflater, R.layout.kind_layout, root, attachToRoot, component);
    }

    public static KindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static KindLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Nothing is attached here: root is null and attachToRoot is false, so the returned
        // getRoot() has no parent until the caller adds it.
        return ViewDataBinding.<KindLayoutBinding>inflateInternal(inflater, R.layout.kind_layout, null, false, component);
    }

    public static KindLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static KindLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (KindLayoutBinding) bind(component, view, R.layout.kind_layout);
    }
}
