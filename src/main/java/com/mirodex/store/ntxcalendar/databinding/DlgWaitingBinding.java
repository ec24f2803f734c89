/*
 * Exposes the two views of dlg_waiting, a dialog that shows a message while work runs: the
 * TextView tvMessage and the button btnNo. The static inflate overloads build the layout, and bind
 * wraps an existing view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Callers hold this abstract type while the subclass locates the two views. Nothing here sets the
 * message text or a click handler; the owner of the binding does that.
 */
public abstract class DlgWaitingBinding extends ViewDataBinding {
    @NonNull
    public final Button btnNo;

    @NonNull
    public final TextView tvMessage;

    /**
     * Parameters run btnNo, then tvMessage. The subclass fills them from its slot 2, then slot 1,
     * because the id table lists tv_message before btn_no.
     */
    protected DlgWaitingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnNo, TextView tvMessage) {
        // The superclass stores the root and component and allocates _localFieldCount observer
        // slots, which is 0 here.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNo = btnNo;
        this.tvMessage = tvMessage;
    }

    public static DlgWaitingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was installed through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWaitingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.dlg_waiting. root only provides layout params unless attachToRoot is
        // true, in which case the view is also added to it.
        return ViewDataBinding.<DlgWaitingBinding>inflateInternal(inflater, R.layout.dlg_waiting, root, attachToRoot, component);
    }

    public static DlgWaitingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, the usual starting point for a dialog's content view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWaitingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DlgWaitingBinding>inflateInternal(inflater, R.layout.dlg_waiting, null, false, component);
    }

    public static DlgWaitingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWaitingBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the returned ViewDataBinding for a view already inflated from dlg_waiting. A
        // view that was bound earlier yields its existing binding.
        return (DlgWaitingBinding) bind(component, view, R.layout.dlg_waiting);
    }
}
