/*
 * Exposes the views of dlg_webview, a dialog that shows a web page to accept: the title, the
 * WebView wv and the buttons btnAgree and btnDisagree. The static inflate overloads build the
 * layout, and bind wraps an existing view. No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Callers hold this abstract type while the subclass pulls the four views out of the inflated
 * tree. Page loading, WebView settings and button handlers are all left to the owner of the
 * binding.
 */
public abstract class DlgWebviewBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAgree;

    @NonNull
    public final Button btnDisagree;

    @NonNull
    public final TextView tvTitle;

    /**
     * The WebView is built at inflate time like any other view. Nothing in this class loads a URL
     * or changes its settings.
     */
    @NonNull
    public final WebView wv;

    /**
     * Both buttons share the Button type, so swapping btnAgree and btnDisagree here would still
     * compile. It would then attach the caller's listeners to the wrong button.
     */
    protected DlgWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnAgree, Button btnDisagree, TextView tvTitle, WebView wv) {
        // The superclass keeps the root and component and allocates _localFieldCount observer
        // slots. Since the layout observes nothing, that count is 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAgree = btnAgree;
        this.btnDisagree = btnDisagree;
        this.tvTitle = tvTitle;
        this.wv = wv;
    }

    public static DlgWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is whatever DataBindingUtil.setDefaultComponent stored, or null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.dlg_webview. With attachToRoot false, root contributes only layout
        // params, and with true the view is added to root as well.
        return ViewDataBinding.<DlgWebviewBinding>inflateInternal(inflater, R.layout.dlg_webview, root, attachToRoot, component);
    }

    public static DlgWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and false leave the tree detached, which suits handing it to a dialog as
        // its content.
        return ViewDataBinding.<DlgWebviewBinding>inflateInternal(inflater, R.layout.dlg_webview, null, false, component);
    }

    public static DlgWebviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DlgWebviewBinding bind(@NonNull View view, @Nullable Object component) {
        // bind wraps a view already inflated from dlg_webview and narrows the result to this type.
        // If the view was bound before, the existing binding is returned.
        return (DlgWebviewBinding) bind(component, view, R.layout.dlg_webview);
    }
}
