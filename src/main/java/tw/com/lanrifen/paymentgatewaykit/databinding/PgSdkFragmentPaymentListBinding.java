/*
 * Declares the binding of the payment method list layout: the list, its loading overlay and the
 * bindable view state and presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.ListView;
import android.widget.RelativeLayout;
import app.payment.state.PaymentViewState;
import app.payment.ui.PaymentPresenter;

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
 * Holds the list and loading overlay views of the payment list layout plus a bindable
 * PaymentViewState and PaymentPresenter, and leaves the copying of values into views to a concrete
 * subclass. inflate and bind build the binding for R.layout.pg_sdk_fragment_payment_list and cast
 * it to this type.
 */
public abstract class PgSdkFragmentPaymentListBinding extends ViewDataBinding {
    @NonNull
    public final ListView itemList;
    @NonNull
    public final RelativeLayout progressBarLayout;
    /**
     * Reading these is fine, but changes must go through the setters so the concrete binding
     * schedules a rebind.
     */
    @Bindable
    public PaymentViewState mMModel;
    @Bindable
    public PaymentPresenter mMPresenter;

    /**
     * Both views arrive already found by id in the mapped layout, and the constructor only stores
     * them.
     */
    public PgSdkFragmentPaymentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ListView itemList
        , RelativeLayout progressBarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemList = itemList;
        this.progressBarLayout = progressBarLayout;
    }

    /**
     * Null is accepted, and the concrete binding then shows null for the texts it takes from the
     * state.
     */
    public abstract void setMModel(@Nullable PaymentViewState MModel);

    @Nullable
    public PaymentViewState getMModel() {
        return mMModel;
    }

    public abstract void setMPresenter(@Nullable PaymentPresenter MPresenter);

    @Nullable
    public PaymentPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Uses the default DataBindingComponent. A non-null root supplies layout params and, with
     * attachToRoot true, receives the tree.
     */
    @NonNull
    public static PgSdkFragmentPaymentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentPaymentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentPaymentListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_payment_list, root, attachToRoot, component);
    }

    @NonNull
    public static PgSdkFragmentPaymentListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, using the given component.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentPaymentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentPaymentListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_payment_list, null, false, component);
    }

    /**
     * view must be the root of a tree inflated from pg_sdk_fragment_payment_list for the cast to
     * hold.
     */
    public static PgSdkFragmentPaymentListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentPaymentListBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentPaymentListBinding) bind(component, view, R.layout.pg_sdk_fragment_payment_list);
    }
}
