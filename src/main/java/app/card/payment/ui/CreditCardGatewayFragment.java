/*
 * Builds the card-entry screen for a gateway payment. It inflates a data-bound layout, blocks
 * screenshots, and ties a CardPaymentPresenter and CreditCardViewModel to the hosting
 * CreditCardActivity. Order data, payment options, payment mode and callback come from the
 * fragment arguments; from these it sets the toolbar, card-brand icons, period text and the
 * sections shown for the payment mode. Watchers on the card number, expiry and CVV fields send
 * every edit to the presenter, and a finished card number can start a background query. The public
 * hide and focus methods and onActivityResult are how the presenter reaches back into this view.
 */
package app.card.payment.ui;

import app.link.LinkLoader;
import app.model.bank.CardTypeOption;
import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;
import app.model.bank.PeriodInfo;
import app.pay.credit.ui.CardPaymentPresenter;
import app.pay.credit.ui.ConfirmClickListener;
import app.pay.credit.ui.QueryTask;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.type.CardBrand;
import payment.widget.textformat.BankCodeWatcher;
import payment.widget.textformat.CardNumberWatcher;
import payment.widget.textformat.ExpiryDateWatcher;
import app.presenter.bank.BaseFragment;
import app.presenter.unionpay.CreditCardViewModel;
import app.util.DeviceSecurity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkFragmentGwCreditCardPaymentBinding;

public class CreditCardGatewayFragment extends BaseFragment {
    public static final String TAG = "a.a.a.a.a.d.a.c";

    public PgSdkFragmentGwCreditCardPaymentBinding binding;
    public CreditCardViewModel model;
    public CardPaymentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_sdk_fragment_gw_credit_card_payment, container, false);
        // Screenshots are blocked before any card field can be filled in, so captured screens do
        // not show entered card data.
        DeviceSecurity.disableScreenshots(getActivity());
        model = new CreditCardViewModel();
        presenter = new CardPaymentPresenter((CreditCardActivity) getActivity(), this, model);
        binding.setMModel(model);
        binding.setMPresenter(presenter);
        View view = binding.getRoot();
        // Every later step reads order, cardInfo and paymentType from the model, so
        // these arguments must be present. Without them the dereferences below throw
        // NullPointerException.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable orderData = arguments.getSerializable("OrderData");
            if (orderData != null) {
                presenter.model.order = (OrderData) orderData;
            }
            Serializable paymentOptions = arguments.getSerializable("CreditCardData");
            if (paymentOptions != null) {
                presenter.model.cardInfo = (PaymentOptions) paymentOptions;
            }
            Serializable paymentType = arguments.getSerializable("CreditCardPaymentType");
            if (paymentType != null) {
                presenter.model.paymentType = (PaymentMode) paymentType;
            }
            Serializable sdkCallBack = arguments.getSerializable("SDKCallBack");
            if (sdkCallBack != null) {
                presenter.model.callback = (PaymentResultMapper) sdkCallBack;
            }
        }
        // The API object is built from the presenter's activity only after the model is filled, so
        // it is ready before any watcher or query task can need it.
        presenter.api = new PaymentApi(presenter.activity);
        // 標題列設定
        CreditCardActivity activity = presenter.activity;
        activity.toolbar.setTitleText(activity.getString(R.string.pg_sdk_credit_card_payment_title));
        presenter.activity.toolbar.setTitleTextColor(ContextCompat.getColor(presenter.activity, R.color.pg_sdk_white_ffffff));
        presenter.activity.toolbar.setLeftImage(ContextCompat.getDrawable(presenter.activity, R.drawable.pg_sdk_back_white));
        presenter.activity.toolbar.setLeftImageVisibility(View.VISIBLE);
        presenter.activity.toolbar.setLayoutBackgroundColor(ContextCompat.getColor(presenter.activity, R.color.pg_sdk_black_444444));
        presenter.activity.toolbar.setLeftImageOnClickListener(new ConfirmClickListener(presenter));
        // The merchant name and a formatted total are pushed into observable fields the layout
        // binds to; formatAmount gets null for both extra arguments here.
        presenter.model.storeName.set(presenter.model.order.merchantId);
        presenter.model.totalAmount.set(PaymentHelper.formatAmount(presenter.model.order.totalAmount, null, null));
        presenter.model.selectCardName.set(presenter.view.getString(R.string.pg_sdk_credit_card_option_input_hint));
        presenter.model.selectInstallmentNumberText.set(
                presenter.view.getString(R.string.pg_sdk_credit_card_installment_number_option_input_hint));
        // noCardOption is true exactly when the options list is empty, so the layout can switch to
        // its no-option state.
        if (presenter.model.cardInfo.savedCards.size() > 0) {
            presenter.model.noCardOption.set(false);
        } else {
            presenter.model.noCardOption.set(true);
        }
        presenter.model.optionSelected.set(false);
        // 顯示目前付款方式支援的卡別圖示
        for (CardTypeOption option : presenter.model.cardInfo.modeOptions) {
            if (option.mode != presenter.model.paymentType) {
                continue;
            }
            for (CardBrand brand : option.cardBrands) {
                int iconId;
                // Icons are chosen by the CardBrand's ordinal, so reordering that enum changes
                // which icon each brand gets. Ordinals above 4 hit continue and add no icon for
                // that brand.
                switch (brand.ordinal()) {
                    case 0:
                        iconId = R.drawable.pg_sdk_credit_card_type_visa;
                        break;
                    case 1:
                        iconId = R.drawable.pg_sdk_credit_card_type_mastercard;
                        break;
                    case 2:
                        iconId = R.drawable.pg_sdk_credit_card_type_jcb;
                        break;
                    case 3:
                        iconId = R.drawable.pg_sdk_credit_card_type_ae;
                        break;
                    case 4:
                        iconId = R.drawable.pg_sdk_credit_card_type_unionpay;
                        break;
                    default:
                        continue;
                }
                View iconView = presenter.createCardTypeView(iconId);
                presenter.view.binding.merchantCardType.addView(iconView);
            }
            break;
        }
        // 定期定額的週期說明
        if (presenter.model.paymentType == PaymentMode.PERIODIC_FIXED_AMOUNT_PURCHASES) {
            PeriodInfo periodInfo = presenter.model.cardInfo.periodInfo;
            String periodTypeText;
            // periodType is compared with equals on itself, so it must not be null. An unknown
            // code gives an empty unit text rather than failing.
            if (periodInfo.periodType.equals("D")) {
                periodTypeText = presenter.view.getString(R.string.pg_sdk_credit_card_period_type_day);
            } else if (periodInfo.periodType.equals("M")) {
                periodTypeText = presenter.view.getString(R.string.pg_sdk_credit_card_period_type_month);
            } else if (periodInfo.periodType.equals("Y")) {
                periodTypeText = presenter.view.getString(R.string.pg_sdk_credit_card_period_type_year);
            } else {
                periodTypeText = "";
            }
            // 次數為上限值（999天、99月、9年）時使用不含次數的說明
            String description = periodInfo.periodType.equals("D") && periodInfo.execTimes == 999
                    || periodInfo.periodType.equals("M") && periodInfo.execTimes == 99
                    || periodInfo.periodType.equals("Y") && periodInfo.execTimes == 9
                    ? presenter.view.getString(R.string.pg_sdk_credit_card_period_type_value2,
                    periodInfo.frequency, periodTypeText)
                    : presenter.view.getString(R.string.pg_sdk_credit_card_period_type_value1,
                    periodInfo.frequency, periodTypeText, periodInfo.execTimes);
            // Html.fromHtml is applied to the formatted string, so the period format resources may
            // hold markup that the bound view renders.
            presenter.model.periodicFixedAmountPurchasesText.set(Html.fromHtml(description));
        }
        // 依付款方式隱藏不需要的區塊
        switch (presenter.model.paymentType.ordinal()) {
            case 1:
                presenter.view.hideFlexibleInstallmentLayout();
                presenter.view.hidePeriodicFixedAmountPurchasesLayout();
                break;
            case 2:
                presenter.view.hideInstallmentDescriptionLayout();
                presenter.view.hidePeriodicFixedAmountPurchasesLayout();
                break;
            case 3:
                presenter.view.binding.installmentLayout.setVisibility(View.GONE);
                presenter.view.hideInstallmentDescriptionLayout();
                presenter.view.hideFlexibleInstallmentLayout();
                break;
            case 0:
            case 4:
                presenter.view.binding.installmentLayout.setVisibility(View.GONE);
                presenter.view.hideInstallmentDescriptionLayout();
                presenter.view.hideFlexibleInstallmentLayout();
                presenter.view.hidePeriodicFixedAmountPurchasesLayout();
                break;
            default:
                break;
        }
        presenter.initOptions();
        // There are three cases. With saved cards, the binding layout is hidden and switchCardMode
        // gets true as its second flag. With no saved cards but binding enabled, the binding
        // option is shown. With neither, it is hidden and both flags are false.
        if (presenter.getBoundCards().size() > 0) {
            presenter.view.hideBindingCardLayout();
            presenter.switchCardMode(false, true);
        } else if (presenter.model.cardInfo.rememberCard) {
            presenter.showBindingCard();
            presenter.switchCardMode(false, false);
        } else {
            presenter.view.hideBindingCardLayout();
            presenter.switchCardMode(false, false);
        }
        // The bonus rule section appears only when bonus use is enabled and the mode is
        // PaymentMode.ONE; every other combination hides it.
        if (presenter.model.cardInfo.redeemable && presenter.model.paymentType == PaymentMode.ONE) {
            presenter.view.binding.ruleOfBonusLayout.setVisibility(View.VISIBLE);
        } else {
            presenter.view.binding.ruleOfBonusLayout.setVisibility(View.GONE);
        }
        // The confirm button always starts disabled here; nothing in this method turns it back on.
        presenter.view.binding.determineButton.setEnabled(false);
        ArrayList options;
        // Only ordinals 1 and 2 have a choice list; for every other mode options stays null and no
        // automatic pick happens.
        switch (presenter.model.paymentType.ordinal()) {
            case 1:
                options = presenter.getInstallmentOptions();
                break;
            case 2:
                options = presenter.getFlexibleInstallmentOptions();
                break;
            default:
                options = null;
                break;
        }
        // 只有一個選項時直接選取
        if (options != null && options.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra("SpinnerActivity.Result_Data",
                    new AbstractMap.SimpleEntry(((Map.Entry) options.get(0)).getKey(),
                            ((Map.Entry) options.get(0)).getValue()));
            presenter.handleActivityResult(1202, Activity.RESULT_OK, intent);
        }
        // 信用卡號碼輸入監聽
        binding.cardNumberEdit.addTextChangedListener(new CardNumberWatcher(binding.cardNumberEdit, presenter.getCardTypes()) {
            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onCardInputChanged(binding.cardNumberEdit.getText().toString(),
                        presenter.model.currency.get() != null ? presenter.model.currency.get() : "",
                        presenter.model.token.get() != null ? presenter.model.token.get() : "");
            }

            @Override
            public void onComplete() {
                // For modes other than ordinals 1 and 2, finishing the card number just moves
                // focus to the expiry field.
                int ordinal = presenter.model.paymentType.ordinal();
                // 分期付款時以卡號前9碼查詢
                if (ordinal != 1 && ordinal != 2) {
                    presenter.view.focusValidDate();
                } else {
                    String amount = presenter.model.amount.get();
                    if (amount != null) {
                        // The regex pulls out digit runs from model.amount and joins them. For
                        // example, "1234 5678 9012 3456" becomes "1234567890123456", and its first
                        // nine digits "123456789" are queried. With fewer than nine digits nothing
                        // happens and focus stays put.
                        ArrayList<String> find = PaymentHelper.findAllMatches("[0-9]*", amount);
                        StringBuilder builder = new StringBuilder();
                        for (String s : find) {
                            builder.append(s);
                        }

                        amount = builder.toString();
                        if (amount.length() >= 9) {
                            amount = amount.substring(0, 9);

                            ProgressDialog progressDialog = PaymentHelper.createLoadingDialog(presenter.activity);
                            progressDialog.show();
                            // The query runs on the presenter's executor with the loading dialog
                            // already shown, which leaves QueryTask to dismiss it.
                            presenter.executor.submit(new QueryTask(presenter, amount, progressDialog));
                        }
                    }
                }
            }
        });
        // 有效期限輸入監聽
        binding.cardValidDateEdit.addTextChangedListener(new ExpiryDateWatcher(binding.cardValidDateEdit, 5) {
            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onCardInputChanged(presenter.model.amount.get() != null ? presenter.model.amount.get() : "",
                        binding.cardValidDateEdit.getText().toString(),
                        presenter.model.token.get() != null ? presenter.model.token.get() : "");
            }

            @Override
            public void onComplete() {
                // A complete expiry date moves focus straight to the CVV field.
                binding.cardCvvEdit.requestFocus();
            }
        });
        // CVV輸入監聽
        binding.cardCvvEdit.addTextChangedListener(new BankCodeWatcher(
                binding.cardCvvEdit, presenter.getCardTypes(), model.holderName, model.amount, model.cardType) {
            @Override
            public void afterTextChanged(Editable editable) {
                presenter.onCardInputChanged(presenter.model.amount.get() != null ? presenter.model.amount.get() : "",
                        presenter.model.currency.get() != null ? presenter.model.currency.get() : "",
                        binding.cardCvvEdit.getText().toString());
            }

            @Override
            public void onComplete() {
            }
        });
        binding.imgScanning.setVisibility(View.GONE);

        // The note WebView uses a software layer before its HTML, looked up by the
        // "TextCreditCardBonusConfirmNote" key, is loaded into it.
        binding.wvNote.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        PaymentHelper.loadHtml(binding.wvNote, LinkLoader.load(getContext(), "TextCreditCardBonusConfirmNote"));

        return view;
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    /**
     * Called from the card-number watcher through the presenter's view reference when a number is
     * complete in modes without installment lookup.
     */
    public void focusValidDate() {
        binding.cardValidDateEdit.requestFocus();
    }

    /**
     * Runs the binding's pending updates, after the presenter changed the model from a reply.
     */
    public void refreshView() {
        binding.executePendingBindings();
    }

    /**
     * This and the hide methods below only set a section to GONE and never show it again; the
     * presenter and onCreateView call them to prune the screen.
     */
    public void hideNotSupportForeignCardLayout() {
        binding.notSupportForeignCardLayout.setVisibility(View.GONE);
    }

    public void hideNotSupportInstallmentLayout() {
        binding.notSupportInstallmentLayout.setVisibility(View.GONE);
    }

    public void hideBindingCardLayout() {
        binding.bindingCardLayout.setVisibility(View.GONE);
    }

    public void hideInstallmentDescriptionLayout() {
        binding.installmentDescriptionLayout.setVisibility(View.GONE);
    }

    public void hideFlexibleInstallmentLayout() {
        binding.flexibleInstallmentLayout.setVisibility(View.GONE);
    }

    public void hidePeriodicFixedAmountPurchasesLayout() {
        binding.periodicFixedAmountPurchasesLayout.setVisibility(View.GONE);
    }

    /**
     * Real activity results are forwarded to the same presenter handler that also gets the
     * single-option result built in onCreateView with request code 1202.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }
}
