/*
 * Declares the binding of a payment method row with a label: the row and the bindable item.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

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
 * Abstract face of the pg_sdk_list_item_payment_description layout. It exposes the row container
 * for the caller to use and stores the bound PaymentItem whose text the subclass shows.
 */
public abstract class PgSdkListItemPaymentDescriptionBinding extends ViewDataBinding {
    /**
     * The row view, which is also this layout's root.
     */
    @NonNull
    public final RelativeLayout itemList;
    /**
     * Read by executeBindings. A direct write skips the dirty bit, so use setItemInfo to get a
     * redraw.
     */
    @Bindable
    public PaymentItem mItemInfo;

    /**
     * The subclass passes slot 0 here, so the row is the same view as the root.
     */
    public PgSdkListItemPaymentDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout itemList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemList = itemList;
    }

    /**
     * The subclass stores the item, flags it and queues a rebind. Null clears the text.
     */
    public abstract void setItemInfo(@Nullable PaymentItem ItemInfo);

    @Nullable
    public PaymentItem getItemInfo() {
        // Returns the stored item, possibly not drawn yet.
        return mItemInfo;
    }

    @NonNull
    public static PgSdkListItemPaymentDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkListItemPaymentDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the binder builds the class tied to this layout id.
        return (PgSdkListItemPaymentDescriptionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_list_item_payment_description, root, attachToRoot, component);
    }

    @NonNull
    public static PgSdkListItemPaymentDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkListItemPaymentDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent, no attach.
        return (PgSdkListItemPaymentDescriptionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_list_item_payment_description, null, false, component);
    }

    public static PgSdkListItemPaymentDescriptionBinding bind(@NonNull View view) {
        // Binds an already inflated row, for example one reused by a list.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkListItemPaymentDescriptionBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id picks the binding class for the view.
        return (PgSdkListItemPaymentDescriptionBinding) bind(component, view, R.layout.pg_sdk_list_item_payment_description);
    }
}
