/*
 * Declares the binding of a payment method row with a logo: the logo, the row and the bindable
 * item.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import payment.widget.item.PaymentItem;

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
 * Abstract face of the pg_sdk_list_item_payment_icon layout. It exposes the logo view and the row
 * for the caller to fill, and stores a PaymentItem the subclass does not draw.
 */
public abstract class PgSdkListItemPaymentIconBinding extends ViewDataBinding {
    /**
     * Logo view found by id; no binding writes to it, so whoever holds the binding sets its image.
     */
    @NonNull
    public final ImageView icon;
    /**
     * The row, which the subclass takes from slot 0, the root.
     */
    @NonNull
    public final RelativeLayout itemList;
    /**
     * Holds the item for callers. A direct write skips the dirty bit, but no view depends on it
     * here.
     */
    @Bindable
    public PaymentItem mItemInfo;

    /**
     * The order is the logo, then the row; the subclass passes slots 1 and 0 in that order.
     */
    public PgSdkListItemPaymentIconBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , RelativeLayout itemList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.itemList = itemList;
    }

    /**
     * The subclass stores the item and queues a rebind that changes no view.
     */
    public abstract void setItemInfo(@Nullable PaymentItem ItemInfo);

    @Nullable
    public PaymentItem getItemInfo() {
        // Returns whatever item was stored last, or null.
        return mItemInfo;
    }

    @NonNull
    public static PgSdkListItemPaymentIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkListItemPaymentIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because inflateInternal builds the class tied to this layout id.
        return (PgSdkListItemPaymentIconBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_list_item_payment_icon, root, attachToRoot, component);
    }

    @NonNull
    public static PgSdkListItemPaymentIconBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkListItemPaymentIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and attach false.
        return (PgSdkListItemPaymentIconBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_list_item_payment_icon, null, false, component);
    }

    public static PgSdkListItemPaymentIconBinding bind(@NonNull View view) {
        // Wraps an already inflated row, such as a recycled list item.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkListItemPaymentIconBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the class to wrap the view in.
        return (PgSdkListItemPaymentIconBinding) bind(component, view, R.layout.pg_sdk_list_item_payment_icon);
    }
}
