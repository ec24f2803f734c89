/*
 * Declares the binding of the card payment layout: the views other code reaches by name, the
 * included store-info binding, and the bindable view model and presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.pay.credit.ui.CardPaymentPresenter;
import app.presenter.unionpay.CreditCardViewModel;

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
 * Holds the view references and two bindable variables for the card payment layout, and leaves the
 * copying of values into views to a concrete subclass that implements setMModel and setMPresenter.
 * Callers get an instance through inflate or bind, which build the binding for
 * R.layout.pg_sdk_fragment_gw_credit_card_payment and cast it to this type. The constructor stores
 * each view and links the included store-info binding. Outside code can then use fields such as
 * cardNumberEdit or determineButton directly, without looking views up by id.
 */
public abstract class PgSdkFragmentGwCreditCardPaymentBinding extends ViewDataBinding {
    /**
     * Every view field is final and set once in the constructor from the mapped layout.
     */
    @NonNull
    public final RelativeLayout bindingCardExclamationMarkLayout;
    @NonNull
    public final LinearLayout bindingCardLayout;
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final EditText cardCvvEdit;
    @NonNull
    public final TextView cardCvvId;
    @NonNull
    public final LinearLayout cardCvvIdLayout;
    @NonNull
    public final ImageView cardCvvImg;
    @NonNull
    public final LinearLayout cardListLayout;
    @NonNull
    public final EditText cardNumberEdit;
    @NonNull
    public final TextView cardNumberId;
    @NonNull
    public final LinearLayout cardNumberIdLayout;
    @NonNull
    public final EditText cardValidDateEdit;
    @NonNull
    public final TextView cardValidDateId;
    @NonNull
    public final LinearLayout cardValidDateIdLayout;
    @NonNull
    public final Button determineButton;
    @NonNull
    public final ImageView exclamationMarkImg;
    @NonNull
    public final TextView flexibleInstallmentExampleText;
    @NonNull
    public final LinearLayout flexibleInstallmentLayout;
    @NonNull
    public final TextView flexibleInstallmentServiceIntroductionText;
    @NonNull
    public final LinearLayout flexibleInstallmentSupportBankLayout;
    @NonNull
    public final ImageView imgScanning;
    @NonNull
    public final LinearLayout installmentDescriptionLayout;
    @NonNull
    public final LinearLayout installmentLayout;
    @NonNull
    public final LinearLayout keyinCardCvv2Layout;
    @NonNull
    public final LinearLayout keyinCardInfoLayout;
    @NonNull
    public final LinearLayout merchantCardType;
    @NonNull
    public final LinearLayout notSupportForeignCardLayout;
    @NonNull
    public final LinearLayout notSupportInstallmentLayout;
    @NonNull
    public final LinearLayout periodicFixedAmountPurchasesLayout;
    @NonNull
    public final FrameLayout ruleOfBonusLayout;
    @NonNull
    public final ScrollView scrollView1;
    /**
     * This is a nested binding for an included layout, not a view, and its own views are reached
     * through its fields.
     */
    @NonNull
    public final PgSdkLayoutStoreInfoBinding storeInfo;
    @NonNull
    public final WebView wvNote;
    /**
     * These fields are public for reading, but assigning one directly bypasses the abstract
     * setter. In the sibling Impl classes the setter is where the change is flagged and a rebind
     * is scheduled.
     */
    @Bindable
    public CreditCardViewModel mMModel;
    @Bindable
    public CardPaymentPresenter mMPresenter;

    /**
     * Each parameter after _localFieldCount is one view or binding from the mapped layout. The
     * subclass must pass them in this order: many share a type, so a swap would compile but store
     * the wrong view.
     */
    public PgSdkFragmentGwCreditCardPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout bindingCardExclamationMarkLayout
        , LinearLayout bindingCardLayout
        , LinearLayout btnLayout
        , EditText cardCvvEdit
        , TextView cardCvvId
        , LinearLayout cardCvvIdLayout
        , ImageView cardCvvImg
        , LinearLayout cardListLayout
        , EditText cardNumberEdit
        , TextView cardNumberId
        , LinearLayout cardNumberIdLayout
        , EditText cardValidDateEdit
        , TextView cardValidDateId
        , LinearLayout cardValidDateIdLayout
        , Button determineButton
        , ImageView exclamationMarkImg
        , TextView flexibleInstallmentExampleText
        , LinearLayout flexibleInstallmentLayout
        , TextView flexibleInstallmentServiceIntroductionText
        , LinearLayout flexibleInstallmentSupportBankLayout
        , ImageView imgScanning
        , LinearLayout installmentDescriptionLayout
        , LinearLayout installmentLayout
        , LinearLayout keyinCardCvv2Layout
        , LinearLayout keyinCardInfoLayout
        , LinearLayout merchantCardType
        , LinearLayout notSupportForeignCardLayout
        , LinearLayout notSupportInstallmentLayout
        , LinearLayout periodicFixedAmountPurchasesLayout
        , FrameLayout ruleOfBonusLayout
        , ScrollView scrollView1
        , PgSdkLayoutStoreInfoBinding storeInfo
        , WebView wvNote
    ) {
        // _localFieldCount sizes the base class's table of observed fields, and local field ids
        // given to updateRegistration must stay below it.
        super(_bindingComponent, _root, _localFieldCount);
        this.bindingCardExclamationMarkLayout = bindingCardExclamationMarkLayout;
        this.bindingCardLayout = bindingCardLayout;
        this.btnLayout = btnLayout;
        this.cardCvvEdit = cardCvvEdit;
        this.cardCvvId = cardCvvId;
        this.cardCvvIdLayout = cardCvvIdLayout;
        this.cardCvvImg = cardCvvImg;
        this.cardListLayout = cardListLayout;
        this.cardNumberEdit = cardNumberEdit;
        this.cardNumberId = cardNumberId;
        this.cardNumberIdLayout = cardNumberIdLayout;
        this.cardValidDateEdit = cardValidDateEdit;
        this.cardValidDateId = cardValidDateId;
        this.cardValidDateIdLayout = cardValidDateIdLayout;
        this.determineButton = determineButton;
        this.exclamationMarkImg = exclamationMarkImg;
        this.flexibleInstallmentExampleText = flexibleInstallmentExampleText;
        this.flexibleInstallmentLayout = flexibleInstallmentLayout;
        this.flexibleInstallmentServiceIntroductionText = flexibleInstallmentServiceIntroductionText;
        this.flexibleInstallmentSupportBankLayout = flexibleInstallmentSupportBankLayout;
        this.imgScanning = imgScanning;
        this.installmentDescriptionLayout = installmentDescriptionLayout;
        this.installmentLayout = installmentLayout;
        this.keyinCardCvv2Layout = keyinCardCvv2Layout;
        this.keyinCardInfoLayout = keyinCardInfoLayout;
        this.merchantCardType = merchantCardType;
        this.notSupportForeignCardLayout = notSupportForeignCardLayout;
        this.notSupportInstallmentLayout = notSupportInstallmentLayout;
        this.periodicFixedAmountPurchasesLayout = periodicFixedAmountPurchasesLayout;
        this.ruleOfBonusLayout = ruleOfBonusLayout;
        this.scrollView1 = scrollView1;
        this.storeInfo = storeInfo;
        this.wvNote = wvNote;
        // Sets this binding as the container of the included one, so rebind requests from
        // storeInfo are forwarded here.
        setContainedBinding(this.storeInfo);
    }

    /**
     * Abstract, so the concrete binding decides how a new model reaches the views; null is
     * allowed.
     */
    public abstract void setMModel(@Nullable CreditCardViewModel MModel);

    /**
     * Returns the last stored model, which stays null until one is set.
     */
    @Nullable
    public CreditCardViewModel getMModel() {
        return mMModel;
    }

    /**
     * Abstract like setMModel; null is allowed.
     */
    public abstract void setMPresenter(@Nullable CardPaymentPresenter MPresenter);

    @Nullable
    public CardPaymentPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Uses the default DataBindingComponent. A non-null root supplies layout params for the new
     * tree and, with attachToRoot true, receives it as a child.
     */
    @NonNull
    public static PgSdkFragmentGwCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the given component and the layout id to inflateInternal, then casts the result to
     * this type.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentGwCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentGwCreditCardPaymentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_gw_credit_card_payment, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container until it is
     * added to one.
     */
    @NonNull
    public static PgSdkFragmentGwCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentGwCreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentGwCreditCardPaymentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_gw_credit_card_payment, null, false, component);
    }

    /**
     * Binds a view tree that was already inflated from this layout; view should be that tree's
     * root.
     */
    public static PgSdkFragmentGwCreditCardPaymentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes view came from pg_sdk_fragment_gw_credit_card_payment.
     */
    @Deprecated
    public static PgSdkFragmentGwCreditCardPaymentBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentGwCreditCardPaymentBinding) bind(component, view, R.layout.pg_sdk_fragment_gw_credit_card_payment);
    }
}
