/*
 * Exposes the two views of coupons_fragment: the button btnInputCouponCode and the RecyclerView
 * rcvlistGoods that lists the coupons. The static inflate overloads build the layout, and bind
 * wraps an existing view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

/**
 * Callers hold this abstract type. The subclass pulls btnInputCouponCode and rcvlistGoods out of
 * the inflated tree, while ViewDataBinding handles rebinding and getRoot.
 */
public abstract class CouponsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnInputCouponCode;

    /**
     * Nothing in this class gives the list an adapter, so it shows no rows until the owner of the
     * binding sets one.
     */
    @NonNull
    public final RecyclerView rcvlistGoods;

    /**
     * _localFieldCount sizes the superclass's observer slots. The layout observes no fields, so
     * the subclass passes 0.
     */
    protected CouponsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnInputCouponCode, RecyclerView rcvlistGoods) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnInputCouponCode = btnInputCouponCode;
        this.rcvlistGoods = rcvlistGoods;
    }

    public static CouponsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called earlier.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params for the root element, and with attachToRoot true the
        // inflated view is also added to root.
        return ViewDataBinding.<CouponsFragmentBinding>inflateInternal(inflater, R.layout.coupons_fragment, root, attachToRoot, component);
    }

    public static CouponsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing null and false leaves the new tree unattached, with its root layout_ attributes
        // unresolved until the caller adds it to a parent.
        return ViewDataBinding.<CouponsFragmentBinding>inflateInternal(inflater, R.layout.coupons_fragment, null, false, component);
    }

    public static CouponsFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is narrowed to this type; if the view was bound before, DataBindingUtil
        // returns that earlier binding rather than a new one.
        return (CouponsFragmentBinding) bind(component, view, R.layout.coupons_fragment);
    }
}
