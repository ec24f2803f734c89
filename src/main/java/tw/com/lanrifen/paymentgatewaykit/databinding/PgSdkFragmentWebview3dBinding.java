/*
 * Declares the binding of the verification page layout: the page and its progress bar.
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
 * Abstract face of the pg_sdk_fragment_webview3d layout. Callers reach the page and its progress
 * bar through the final fields and get instances from the static inflate and bind methods. The
 * view lookup itself is done by PgSdkFragmentWebview3dBindingImpl.
 */
public abstract class PgSdkFragmentWebview3dBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;
    @NonNull
    public final ProgressBar webviewInfoProgressBar;

    /**
     * Takes views the subclass has already found. _localFieldCount tells the base class how many
     * observable fields to watch; the subclass passes 0 because this layout binds no values.
     */
    public PgSdkFragmentWebview3dBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView webView
        , ProgressBar webviewInfoProgressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.webviewInfoProgressBar = webviewInfoProgressBar;
    }

    /**
     * Inflates a new copy of the layout with the default component. When attachToRoot is false,
     * root only supplies layout params and the caller adds the view itself.
     */
    @NonNull
    public static PgSdkFragmentWebview3dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Does the work for the three-argument form. The cast holds because inflateInternal builds the
     * binding class tied to this layout id.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentWebview3dBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentWebview3dBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_webview3d, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the returned root gets no layout params from a container until
     * it is added somewhere.
     */
    @NonNull
    public static PgSdkFragmentWebview3dBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentWebview3dBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false for attach; the layout id picks which binding class comes
        // back.
        return (PgSdkFragmentWebview3dBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_webview3d, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static PgSdkFragmentWebview3dBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentWebview3dBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the base binder which binding class to build around the given view.
        return (PgSdkFragmentWebview3dBinding) bind(component, view, R.layout.pg_sdk_fragment_webview3d);
    }
}
