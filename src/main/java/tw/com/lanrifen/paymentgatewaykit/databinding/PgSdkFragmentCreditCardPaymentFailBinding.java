/*
 * Declares the binding of the refused card payment layout: its named views and the bindable model
 * and presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.pay.credit.ui.CreditCardFailPresenter;
import app.presenter.unionpay.CreditCardFailModel;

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
 * Abstract binding for the refused card payment screen; a concrete subclass fills in setMModel and
 * setMPresenter, and instances come from the static inflate and bind methods.
 */
public abstract class PgSdkFragmentCreditCardPaymentFailBinding extends ViewDataBinding {
    /**
     * Looked up by view id at construction and never rebound afterwards.
     */
    @NonNull
    public final LinearLayout btnLayout;
    /**
     * Likewise assigned once from the constructor.
     */
    @NonNull
    public final ScrollView scrollView1;
    /**
     * Holds whatever the last setMModel stored; null until then, and getMModel hands it back
     * unchanged.
     */
    @Bindable
    public CreditCardFailModel mMModel;
    /**
     * Same storage rule as the model field, read back by getMPresenter.
     */
    @Bindable
    public CreditCardFailPresenter mMPresenter;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass registers.
     */
    public PgSdkFragmentCreditCardPaymentFailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLayout
        , ScrollView scrollView1
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
    }

    /**
     * Implementations are expected to store the value and request a rebind, as the certificate
     * error Impl does.
     */
    public abstract void setMModel(@Nullable CreditCardFailModel MModel);

    @Nullable
    public CreditCardFailModel getMModel() {
        return mMModel;
    }

    public abstract void setMPresenter(@Nullable CreditCardFailPresenter MPresenter);

    @Nullable
    public CreditCardFailPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Fills in the library's default component and delegates to the four-argument overload.
     */
    @NonNull
    public static PgSdkFragmentCreditCardPaymentFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is false the root only lends layout parameters; the caller attaches the
     * view.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentCreditCardPaymentFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentFailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_credit_card_payment_fail, root, attachToRoot, component);
    }

    /**
     * No parent is used, so the result is a detached view tree.
     */
    @NonNull
    public static PgSdkFragmentCreditCardPaymentFailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentCreditCardPaymentFailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentFailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_credit_card_payment_fail, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout; the layout id selects the binding class,
     * which the cast relies on.
     */
    public static PgSdkFragmentCreditCardPaymentFailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentCreditCardPaymentFailBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentFailBinding) bind(component, view, R.layout.pg_sdk_fragment_credit_card_payment_fail);
    }
}
