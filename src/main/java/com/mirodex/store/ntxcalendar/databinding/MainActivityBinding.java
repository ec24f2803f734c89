/*
 * Abstract binding for main_activity. It exposes the bottomNavigation, container and toolbar
 * views, plus a SharedViewModel variable that the subclass turns into view state. setViewModel is
 * left to the subclass so it can mark its dirty bits and schedule a rebind, while getViewModel
 * returns the last model stored. The static inflate and bind overloads pass R.layout.main_activity
 * to ViewDataBinding, and the short forms use DataBindingUtil's default component.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Toolbar toolbar;

    @Bindable
    protected SharedViewModel mViewModel;

    /**
     * The base class reserves _localFieldCount observer slots. The subclass passes 4, one for each
     * LiveData it watches.
     */
    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  BottomNavigationView bottomNavigation, FrameLayout container, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.container = container;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable SharedViewModel viewModel);

    @Nullable
    public SharedViewModel getViewModel() {
        return mViewModel;
    }

    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, root, attachToRoot, component);
    }

    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<MainActivityBinding>inflateInternal(inflater, R.layout.main_activity, null, false, component);
    }

    public static MainActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
        return (MainActivityBinding) bind(component, view, R.layout.main_activity);
    }
}
