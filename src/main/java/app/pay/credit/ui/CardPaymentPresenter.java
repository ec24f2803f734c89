/*
 * Presenter of the card payment screen (CreditCardGatewayFragment). It sets up the options of the
 * card mode (brands, bound cards, instalment plans, the bind-card option), takes the picker
 * results and the card input, looks up the issuer of a card being typed for an instalment plan,
 * and pays: getPayToken hands the card (new, or bound with its security code) and the instalments
 * to the gateway, and on RtnCode 1 handleSuccess creates the payment, whose reply
 * CreditCardCallback turns into 3-D Secure, a result screen or a result for the host. The screen
 * and its binding name the screen view and fragment and the view model model and state; each pair
 * is the same object.
 */
package app.pay.credit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.payment.ui.CreditCardGatewayFragment;
import app.core.model.gateway.BankItem;
import app.core.model.gateway.InstallmentInfo;
import app.core.model.gateway.MerchantCardInfo;
import app.model.bank.BankItem2;
import app.model.bank.CardTypeOption;
import app.model.bank.ExtraInfo;
import app.model.bank.PaymentMode;
import app.model.bank.SavedCard;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.type.CardBrand;
import app.payment.type.PaymentType;
import app.presenter.unionpay.CreditCardViewModel;
import app.util.CardField;
import app.util.model.PayloadHolder;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.BINCodeInfo;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.core.ui.activity.SpinnerActivity;

public class CardPaymentPresenter {
    public final CreditCardActivity activity;
    public final CreditCardGatewayFragment view;
    public final CreditCardGatewayFragment fragment;
    public final CreditCardViewModel model;
    public final CreditCardViewModel state;
    public PaymentApi api;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CardPaymentPresenter(CreditCardActivity activity, CreditCardGatewayFragment view, CreditCardViewModel model) {
        this.activity = activity;
        this.view = view;
        this.fragment = view;
        this.model = model;
        this.state = model;
        model.isBindingCard.set(false);
        model.hasInstallmentBanks.set(false);
        model.isCardInfoComplete.set(false);
    }

    public static PaymentType getConfig(CardPaymentPresenter owner) {
        return PaymentHelper.toPaymentMethod(owner.model.paymentType);
    }

    public static void finishWithResult(CardPaymentPresenter owner, Serializable result) {
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }

    /**
     * The card data was taken: create the payment for the transaction token given as payload.
     */
    public static void handleSuccess(CardPaymentPresenter owner, String payload) {
        owner.api.createPayment(0, new CreditCardCallback(owner), payload, "4",
                owner.model.order.language, owner.model.order.isCreatePayment);
    }

    /**
     * Looks up the issuer of the card whose number starts with bin.
     */
    public static void queryPayment(CardPaymentPresenter owner, String bin) {
        owner.api.getCardKind(0, new CardKindCallback(owner), bin, owner.model.order.language, owner.model.order.sandbox);
    }

    public View createCardTypeView(int iconId) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F,
                activity.getResources().getDisplayMetrics()), 0, 0, 0);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F,
                        activity.getResources().getDisplayMetrics())));
        ImageView image = new ImageView(activity);
        image.setImageResource(iconId);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(image);
        return layout;
    }

    /**
     * Foreign-card note and merchant setting of the mode, the hidden instalment note, and the
     * bonus rule link.
     */
    public void initOptions() {
        CardTypeOption option = currentOption();
        boolean foreignCard = option != null && option.foreignCardEnabled;
        model.merchantCardInfo = new MerchantCardInfo(foreignCard ? Boolean.TRUE : null);
        if (foreignCard) {
            view.hideNotSupportForeignCardLayout();
        }
        view.hideNotSupportInstallmentLayout();
        view.binding.ruleOfBonusLayout.setOnClickListener(new OpenLinkClickListener(this));
    }

    /**
     * The bound cards offered (not the "other card" entry).
     */
    public List<SavedCard> getBoundCards() {
        List<SavedCard> cards = new ArrayList<>();
        for (SavedCard card : model.cardInfo.savedCards) {
            if (!TextUtils.isEmpty(card.payToken)) {
                cards.add(card);
            }
        }
        return cards;
    }

    public void showBindingCard() {
        view.binding.bindingCardLayout.setVisibility(View.VISIBLE);
        view.binding.bindingCardExclamationMarkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Pays with a bound card (the card fields hide) or a new one; showCardList shows the bound
     * card picker.
     */
    public void switchCardMode(boolean useSavedCard, boolean showCardList) {
        view.binding.cardListLayout.setVisibility(showCardList ? View.VISIBLE : View.GONE);
        view.binding.keyinCardInfoLayout.setVisibility(useSavedCard ? View.GONE : View.VISIBLE);
        if (!useSavedCard) {
            model.selectCardId.set("");
            model.cardOptions = null;
            model.holderName.set("");
            model.cardType.set(null);
        }
        model.optionSelected.set(useSavedCard);
        updateDetermineButton();
    }

    public ArrayList<Map.Entry<String, String>> getInstallmentOptions() {
        return toOptions(model.cardInfo.installments);
    }

    public ArrayList<Map.Entry<String, String>> getFlexibleInstallmentOptions() {
        return toOptions(model.cardInfo.flexibleInstallments);
    }

    private ArrayList<Map.Entry<String, String>> toOptions(ArrayList<ExtraInfo> plans) {
        ArrayList<Map.Entry<String, String>> options = new ArrayList<>();
        for (ExtraInfo plan : plans) {
            options.add(new AbstractMap.SimpleEntry<>(String.valueOf(plan.number),
                    activity.getString(R.string.pg_sdk_credit_card_installment_number_format, plan.number)));
        }
        return options;
    }

    /**
     * Bound card choices for the picker: (PayToken, label), the last one for another card.
     */
    public ArrayList<Map.Entry<String, String>> getCardOptions() {
        ArrayList<Map.Entry<String, String>> options = new ArrayList<>();
        for (SavedCard card : model.cardInfo.savedCards) {
            options.add(new AbstractMap.SimpleEntry<>(card.payToken, card.label));
        }
        return options;
    }

    @SuppressWarnings("unchecked")
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.requestGuard.locked = false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Map.Entry<String, String> entry = (Map.Entry<String, String>) data.getSerializableExtra(SpinnerActivity.Result_Data);
        if (entry == null) {
            return;
        }
        if (requestCode == 1202) {
            selectInstallment(entry);
        } else if (requestCode == 1201) {
            selectCard(entry);
        }
        updateDetermineButton();
    }

    private void selectInstallment(Map.Entry<String, String> entry) {
        model.selectInstallmentNumber.set(entry.getKey());
        model.selectInstallmentNumberText.set(entry.getValue());
        ArrayList<ExtraInfo> plans = model.paymentType == PaymentMode.FLEXIBLE_INSTALLMENT
                ? model.cardInfo.flexibleInstallments : model.cardInfo.installments;
        model.extraInfo = null;
        for (ExtraInfo plan : plans) {
            if (String.valueOf(plan.number).equals(entry.getKey())) {
                model.extraInfo = plan;
            }
        }
        InstallmentInfo info = new InstallmentInfo();
        if (model.extraInfo != null) {
            for (BankItem2 bank : model.extraInfo.bankItems) {
                info.banks.add(new BankItem(bank.name));
            }
        }
        model.installmentInfo = info;
        model.hasInstallmentBanks.set(!info.banks.isEmpty());
        model.flexibleInstallmentSupportBankText.set(getSupportBankNames(info));
        updateCardKind();
    }

    private void selectCard(Map.Entry<String, String> entry) {
        SavedCard selected = null;
        for (SavedCard card : model.cardInfo.savedCards) {
            if (!TextUtils.isEmpty(card.payToken) && card.payToken.equals(entry.getKey())) {
                selected = card;
            }
        }
        if (selected == null) {
            switchCardMode(false, true);
            model.selectCardName.set(entry.getValue());
            return;
        }
        model.selectCardId.set(selected.payToken);
        model.selectCardName.set(selected.label);
        model.cardOptions = selected;
        model.holderName.set(selected.label);
        model.cardType.set(selected.brand);
        switchCardMode(true, true);
    }

    /**
     * Brands taken in the mode shown.
     */
    public CardBrand[] getCardTypes() {
        CardTypeOption option = currentOption();
        return option != null ? option.cardBrands : new CardBrand[0];
    }

    private CardTypeOption currentOption() {
        for (CardTypeOption option : model.cardInfo.modeOptions) {
            if (option.mode == model.paymentType) {
                return option;
            }
        }
        return null;
    }

    /**
     * Card number, expiry and security code as typed; the card is complete when all three are
     * valid for a brand taken.
     */
    public void onCardInputChanged(String cardNumber, String cardDate, String cardCvv) {
        model.amount.set(cardNumber);
        model.currency.set(cardDate);
        model.token.set(cardCvv);
        PayloadHolder card = PaymentHelper.detectCardBrandMatch(getCardTypes(), cardNumber);
        boolean complete = card != null
                && PaymentHelper.validateCardField(CardField.cardExpirationDate, cardDate)
                && PaymentHelper.validateCvv(card, cardCvv);
        model.isCardInfoComplete.set(complete);
        updateDetermineButton();
    }

    private void updateDetermineButton() {
        view.binding.determineButton.setEnabled(isUsingSavedCard() || !TextUtils.isEmpty(model.amount.get()));
    }

    public boolean isUsingSavedCard() {
        return !TextUtils.isEmpty(model.selectCardId.get());
    }

    /**
     * A bound card of a domestic bank carries its bank code.
     */
    public boolean isDomesticBank(String bankCode) {
        return !TextUtils.isEmpty(bankCode);
    }

    public String getSupportBankNames(InstallmentInfo installmentInfo) {
        StringBuilder names = new StringBuilder();
        for (BankItem bank : installmentInfo.banks) {
            if (names.length() > 0) {
                names.append("/");
            }
            names.append(bank.bankName);
        }
        return names.toString();
    }

    public void payWithNewCard(String cardNumber, String cardDate, String cardCvv, int installment, int flexibleInstallment) {
        String date = cardDate.replace("/", "");
        CardInfo card = new CardInfo(cardNumber.replace("-", ""), date.substring(0, 2), date.substring(2, 4), cardCvv,
                Boolean.TRUE.equals(model.isBindingCard.get()) ? 1 : 0);
        pay(card, installment, flexibleInstallment);
    }

    public void payWithSavedCard(String cardId, int installment, String cardCvv, int bindCard, int flexibleInstallment) {
        pay(new CardInfo(cardId, "", "", cardCvv), installment, flexibleInstallment);
    }

    /**
     * Pay type 0 pays at once, 2 in instalments, 3 in flexible instalments (1 only binds a card).
     */
    private void pay(final CardInfo card, int installment, int flexibleInstallment) {
        final int payType = flexibleInstallment > 0 ? 3 : (installment > 0 ? 2 : 0);
        final int payTimes = flexibleInstallment > 0 ? flexibleInstallment : installment;
        final ProgressDialog dialog = PaymentHelper.createLoadingDialog(activity);
        dialog.show();
        executor.submit(() -> {
            try {
                api.getPayToken(0, new ResponseCallback(this, model.order.orderNo), model.order.orderNo, card,
                        payType, payTimes, model.order.language, model.order.sandbox);
            } catch (Exception e) {
                Log.w("PaymentGatewayKit", Log.getStackTraceString(e));
            }
            dialog.dismiss();
        });
    }

    /**
     * Shows the "this card has no such instalment plan" note when the issuer looked up is not among
     * the banks of the plan chosen.
     */
    public void updateCardKind() {
        final BINCodeInfo kind = model.cardKind;
        final ExtraInfo plan = model.extraInfo;
        activity.runOnUiThread(() -> {
            boolean supported = true;
            if (kind != null && plan != null) {
                supported = false;
                for (BankItem2 bank : plan.bankItems) {
                    if (bank.code.equals(kind.BankCode)) {
                        supported = true;
                    }
                }
            }
            view.binding.notSupportInstallmentLayout.setVisibility(supported ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Asks before leaving the payment; yes returns an exit result to the host.
     */
    public void confirm() {
        PaymentHelper.showDialog(activity, activity.getString(R.string.pg_sdk_payment_msg_confirm_cancel_payment),
                new EmptyClickListener(this), activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                new ExitClickListener(this), activity.getString(R.string.pg_sdk_default_alert_btn_determine));
    }

    public void onBackPressed() {
        confirm();
    }
}
