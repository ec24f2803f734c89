/*
 * Exposes the two views of close_notice_item, one row of the close-account reasons: the CheckBox
 * chkNotice and the EditText edNote, where the user types a reason of their own. The static
 * inflate overloads build the layout, and bind wraps an existing view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Each public inflate or bind overload passes DataBindingUtil's default component to a deprecated
 * overload, and that overload passes R.layout.close_notice_item to ViewDataBinding's helpers.
 * CloseNoticeItemBindingImpl's constructor then sets chkNotice and edNote once, from slots 1 and 2
 * of its mapped view array. The fields are final, so a row's views stay fixed for the life of the
 * binding.
 */
public abstract class CloseNoticeItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox chkNotice;

    @NonNull
    public final EditText edNote;

    /**
     * _localFieldCount is the number of observable fields the base class tracks. The subclass
     * passes 0 because this layout observes none.
     */
    protected CloseNoticeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox chkNotice, EditText edNote) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chkNotice = chkNotice;
        this.edNote = edNote;
    }

    public static CloseNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CloseNoticeItemBinding>inflateInternal(inflater, R.layout.close_notice_item, root, attachToRoot, component);
    }

    public static CloseNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, the root's XML layout parameters are dropped. Callers that need them use
        // the three-argument inflate with the parent and attachToRoot false.
        return ViewDataBinding.<CloseNoticeItemBinding>inflateInternal(inflater, R.layout.close_notice_item, null, false, component);
    }

    public static CloseNoticeItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CloseNoticeItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CloseNoticeItemBinding) bind(component, view, R.layout.close_notice_item);
    }
}
