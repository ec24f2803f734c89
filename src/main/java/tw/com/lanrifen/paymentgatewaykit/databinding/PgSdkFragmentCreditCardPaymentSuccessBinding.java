/*
 * Declares the binding of the paid card payment layout: its named views and the bindable model and
 * presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.pay.credit.ui.CreditCardPaymentSuccessPresenter;
import app.presenter.unionpay.CreditCardPaymentSuccessModel;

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
 * Abstract binding for the paid card payment screen; a subclass supplies both setters, and callers
 * obtain instances from the static inflate and bind factories.
 */
public abstract class PgSdkFragmentCreditCardPaymentSuccessBinding extends ViewDataBinding {
    /**
     * Text view reached by id; nothing in this class writes to it, so its content is set
     * elsewhere.
     */
    @NonNull
    public final TextView amountText;
    /**
     * Button container, assigned once from the constructor.
     */
    @NonNull
    public final LinearLayout btnLayout;
    /**
     * Scrolling content area, assigned once from the constructor.
     */
    @NonNull
    public final ScrollView scrollView1;
    /**
     * Null until setMModel runs in a subclass; getMModel returns it unchanged.
     */
    @Bindable
    public CreditCardPaymentSuccessModel mMModel;
    /**
     * Stored by the subclass's setMPresenter and read back as is by getMPresenter.
     */
    @Bindable
    public CreditCardPaymentSuccessPresenter mMPresenter;

    /**
     * _localFieldCount is the number of observable fields the subclass will register with the base
     * class.
     */
    public PgSdkFragmentCreditCardPaymentSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView amountText
        , LinearLayout btnLayout
        , ScrollView scrollView1
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountText = amountText;
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
    }

    /**
     * Implementations store the model and request a rebind.
     */
    public abstract void setMModel(@Nullable CreditCardPaymentSuccessModel MModel);

    @Nullable
    public CreditCardPaymentSuccessModel getMModel() {
        return mMModel;
    }

    /**
     * Same contract as setMModel, for the presenter.
     */
    public abstract void setMPresenter(@Nullable CreditCardPaymentSuccessPresenter MPresenter);

    @Nullable
    public CreditCardPaymentSuccessPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Uses the library's default component and delegates to the four-argument overload.
     */
    @NonNull
    public static PgSdkFragmentCreditCardPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot false means root only provides layout parameters and the caller adds the view.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentCreditCardPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_credit_card_payment_success, root, attachToRoot, component);
    }

    /**
     * No parent and no attach, so the returned view tree is detached.
     */
    @NonNull
    public static PgSdkFragmentCreditCardPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentCreditCardPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentSuccessBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_credit_card_payment_success, null, false, component);
    }

    /**
     * For a view already inflated from this layout; the layout id decides which binding class is
     * built, and the cast depends on it.
     */
    public static PgSdkFragmentCreditCardPaymentSuccessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentCreditCardPaymentSuccessBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentCreditCardPaymentSuccessBinding) bind(component, view, R.layout.pg_sdk_fragment_credit_card_payment_success);
    }
}
