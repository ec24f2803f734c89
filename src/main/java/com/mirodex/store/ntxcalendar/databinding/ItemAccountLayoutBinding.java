/*
 * Gives typed access to the two views of the item_account_layout resource: an ImageView ivActive
 * and a TextView tvAccount. Callers get a binding in one of two ways: the static inflate overloads
 * build a new view tree, and bind wraps a view that was already inflated. Every path ends in a
 * ViewDataBinding library call keyed by R.layout.item_account_layout, which returns the concrete
 * binding for that layout. The overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class ItemAccountLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivActive;

    @NonNull
    public final TextView tvAccount;

    /**
     * A subclass passes in the views it found in the inflated tree, and the final fields keep them
     * for the life of the binding. _localFieldCount tells the base class how many observable slots
     * to reserve.
     */
    protected ItemAccountLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       ImageView ivActive, TextView tvAccount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivActive = ivActive;
        this.tvAccount = tvAccount;
    }

    public static ItemAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemAccountLayoutBinding>inflateInternal(inflater, R.layout.item_account_layout, root, attachToRoot, component);
    }

    public static ItemAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With root null and attachToRoot false, the tree is inflated detached, so the caller must
        // add getRoot() to a hierarchy itself.
        return ViewDataBinding.<ItemAccountLayoutBinding>inflateInternal(inflater, R.layout.item_account_layout, null, false, component);
    }

    public static ItemAccountLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAccountLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemAccountLayoutBinding) bind(component, view, R.layout.item_account_layout);
    }
}
