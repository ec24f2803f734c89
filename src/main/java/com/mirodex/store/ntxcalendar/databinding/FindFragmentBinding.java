/*
 * Exposes the two views of find_fragment: the SearchView svFind and the RecyclerView rcvlistGoods
 * with the results. The static inflate overloads build the layout, and bind wraps an existing
 * view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;

/**
 * Each public inflate and bind overload supplies DataBindingUtil.getDefaultComponent and forwards
 * to a component-taking overload that names R.layout.find_fragment, which then reaches
 * ViewDataBinding.inflateInternal or the inherited static bind. The two final view fields are set
 * once, by the protected constructor. FindFragmentBindingImpl calls that constructor with the
 * SearchView and RecyclerView its mapBindings pass found.
 */
public abstract class FindFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rcvlistGoods;

    @NonNull
    public final SearchView svFind;

    /**
     * Parameters follow field-name order: the Impl passes slot 2 for rcvlistGoods and slot 1 for
     * svFind. The two views differ in type, so a mismatched order fails to compile rather than
     * binding the wrong view.
     */
    protected FindFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView rcvlistGoods, SearchView svFind) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rcvlistGoods = rcvlistGoods;
        this.svFind = svFind;
    }

    public static FindFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FindFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FindFragmentBinding>inflateInternal(inflater, R.layout.find_fragment, root, attachToRoot, component);
    }

    public static FindFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FindFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false gives a detached root that has no parent layout
        // params.
        return ViewDataBinding.<FindFragmentBinding>inflateInternal(inflater, R.layout.find_fragment, null, false, component);
    }

    public static FindFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FindFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the base binding result for this layout id to this type.
        return (FindFragmentBinding) bind(component, view, R.layout.find_fragment);
    }
}
