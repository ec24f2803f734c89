/*
 * Exposes the views of favorite_fragment: the SearchView svFind, the panel llvFound with the
 * RecyclerView rcvlistGoods, and the panel llvNotFound with the button btnGotoShop. The static
 * inflate overloads build the layout, and bind wraps an existing view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

/**
 * Each public inflate and bind overload supplies DataBindingUtil.getDefaultComponent and forwards
 * to a component-taking overload that names R.layout.favorite_fragment, which then reaches
 * ViewDataBinding.inflateInternal or the inherited static bind. The five final view fields are set
 * once, by the protected constructor, from FavoriteFragmentBindingImpl. The binding holds both the
 * found panel llvFound and the not-found panel llvNotFound, and no code here shows or hides either
 * one.
 */
public abstract class FavoriteFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnGotoShop;

    @NonNull
    public final LinearLayout llvFound;

    @NonNull
    public final LinearLayout llvNotFound;

    @NonNull
    public final RecyclerView rcvlistGoods;

    @NonNull
    public final SearchView svFind;

    /**
     * Parameters follow field-name order, not layout order: the Impl passes slots 5, 2, 4, 3 and 1
     * in turn. llvFound and llvNotFound are both LinearLayout, so swapping those two would compile
     * and cast without error yet reverse the panels.
     */
    protected FavoriteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnGotoShop, LinearLayout llvFound, LinearLayout llvNotFound,
            RecyclerView rcvlistGoods, SearchView svFind) {
        // The Impl passes 0 local fields, as this layout observes no data.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnGotoShop = btnGotoShop;
        this.llvFound = llvFound;
        this.llvNotFound = llvNotFound;
        this.rcvlistGoods = rcvlistGoods;
        this.svFind = svFind;
    }

    public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is honoured here, unlike the two-argument inflate, which always passes a
        // null parent and false.
        return ViewDataBinding.<FavoriteFragmentBinding>inflateInternal(inflater, R.layout.favorite_fragment, root, attachToRoot, component);
    }

    public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FavoriteFragmentBinding>inflateInternal(inflater, R.layout.favorite_fragment, null, false, component);
    }

    public static FavoriteFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FavoriteFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the base binding result for this layout id to this type.
        return (FavoriteFragmentBinding) bind(component, view, R.layout.favorite_fragment);
    }
}
