/*
 * Declares the binding of the store-info header: the bindable store name and total amount.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Abstract face of the pg_sdk_layout_store_info layout. It stores the two bound strings here,
 * while PgSdkLayoutStoreInfoBindingImpl supplies the setters that mark them dirty and writes them
 * into the text views.
 */
public abstract class PgSdkLayoutStoreInfoBinding extends ViewDataBinding {
    /**
     * Read by executeBindings when filling the first text view. A direct write skips the dirty
     * flag and so is not shown until another change triggers a rebind.
     */
    @Bindable
    public String mStoreName;
    /**
     * Read for the second text view; the same rule applies, so write it through setTotalAmount.
     */
    @Bindable
    public String mTotalAmount;

    /**
     * Passes only the local field count; no views are exposed as public fields.
     */
    public PgSdkLayoutStoreInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The subclass stores the value, flags it dirty and queues a rebind. Null is allowed and shows
     * as empty text.
     */
    public abstract void setStoreName(@Nullable String StoreName);

    @Nullable
    public String getStoreName() {
        // Returns the last value stored, even if it has not been drawn yet.
        return mStoreName;
    }

    /**
     * Same path as setStoreName, on its own dirty bit.
     */
    public abstract void setTotalAmount(@Nullable String TotalAmount);

    @Nullable
    public String getTotalAmount() {
        // Returns the stored value, which may still be waiting for the next rebind.
        return mTotalAmount;
    }

    @NonNull
    public static PgSdkLayoutStoreInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkLayoutStoreInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast is valid because inflateInternal picks the binding class for
        // pg_sdk_layout_store_info.
        return (PgSdkLayoutStoreInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_layout_store_info, root, attachToRoot, component);
    }

    @NonNull
    public static PgSdkLayoutStoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout params are applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkLayoutStoreInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach on the shared path.
        return (PgSdkLayoutStoreInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_layout_store_info, null, false, component);
    }

    public static PgSdkLayoutStoreInfoBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkLayoutStoreInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the binder which class to build around the view.
        return (PgSdkLayoutStoreInfoBinding) bind(component, view, R.layout.pg_sdk_layout_store_info);
    }
}
