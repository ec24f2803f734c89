/*
 * Declares the binding of the store-code page layout: the page and its progress bar.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.webkit.WebView;
import android.widget.ProgressBar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Abstract face of the pg_sdk_fragment_webview_cvs_barcode layout. It exposes the page and its
 * progress bar as final fields, and its static methods return a
 * PgSdkFragmentWebviewCvsBarcodeBindingImpl built from the inflated or passed view.
 */
public abstract class PgSdkFragmentWebviewCvsBarcodeBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;
    @NonNull
    public final ProgressBar webviewInfoProgressBar;

    /**
     * Receives views already looked up by the subclass. The subclass passes 0 for
     * _localFieldCount, so the base class observes no fields.
     */
    public PgSdkFragmentWebviewCvsBarcodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView webView
        , ProgressBar webviewInfoProgressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.webviewInfoProgressBar = webviewInfoProgressBar;
    }

    @NonNull
    public static PgSdkFragmentWebviewCvsBarcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentWebviewCvsBarcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates by layout id and casts. The cast is valid because the binder builds the class
        // matched to pg_sdk_fragment_webview_cvs_barcode.
        return (PgSdkFragmentWebviewCvsBarcodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_webview_cvs_barcode, root, attachToRoot, component);
    }

    @NonNull
    public static PgSdkFragmentWebviewCvsBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as above with no parent container, so no layout params are applied at inflate time.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentWebviewCvsBarcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attach false to the shared inflate path.
        return (PgSdkFragmentWebviewCvsBarcodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_webview_cvs_barcode, null, false, component);
    }

    /**
     * Builds the binding around an existing view from this layout, with the default component.
     */
    public static PgSdkFragmentWebviewCvsBarcodeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentWebviewCvsBarcodeBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the binding class to wrap the view in.
        return (PgSdkFragmentWebviewCvsBarcodeBinding) bind(component, view, R.layout.pg_sdk_fragment_webview_cvs_barcode);
    }
}
