/*
 * Exposes the two views of close_notice_fragment as typed fields: the RecyclerView rcvlistReason,
 * which lists the reasons for closing the account, and the button btnNext. The static inflate
 * overloads build the layout, and bind wraps an existing view; all of them pass
 * R.layout.close_notice_fragment to ViewDataBinding. No variables are declared.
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
 * Objects of this class come out of ViewDataBinding's static helpers. Each public inflate or bind
 * overload looks up DataBindingUtil's default component and passes it to a deprecated overload,
 * and that overload gives the close_notice_fragment layout id to inflateInternal or to the base
 * bind helper. CloseNoticeFragmentBindingImpl's constructor sets the two final fields once, from
 * its mapped view array, and they never change after that.
 */
public abstract class CloseNoticeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnNext;

    @NonNull
    public final RecyclerView rcvlistReason;

    /**
     * CloseNoticeFragmentBindingImpl calls this with 0 local fields and with views taken from its
     * bindings array: slot 2 becomes btnNext and slot 1 becomes rcvlistReason.
     */
    protected CloseNoticeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnNext, RecyclerView rcvlistReason) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.rcvlistReason = rcvlistReason;
    }

    public static CloseNoticeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflated layout is added to root as a child, but the
        // binding that is returned still wraps the inflated layout, not root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CloseNoticeFragmentBinding>inflateInternal(inflater, R.layout.close_notice_fragment, root, attachToRoot, component);
    }

    public static CloseNoticeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated root comes back detached, and
        // its XML layout parameters are not resolved against any parent.
        return ViewDataBinding.<CloseNoticeFragmentBinding>inflateInternal(inflater, R.layout.close_notice_fragment, null, false, component);
    }

    public static CloseNoticeFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (CloseNoticeFragmentBinding) bind(component, view, R.layout.close_notice_fragment);
    }
}
