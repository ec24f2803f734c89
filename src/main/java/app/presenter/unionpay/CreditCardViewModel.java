/*
 * Holds state for a credit card entry screen. ObservableField values (card number, expiry, CVV,
 * holder name, flags, messages, amount, currency, token, brand) notify a bound layout when
 * changed. Plain fields hold the BIN lookup, card options, extra info, payment mode, order and
 * callback that code sets directly.
 */
package app.presenter.unionpay;

import app.core.model.gateway.InstallmentInfo;
import app.core.model.gateway.MerchantCardInfo;
import app.model.bank.ExtraInfo;
import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;
import app.model.bank.SavedCard;
import app.payment.gateway.PaymentResultMapper;
import app.payment.type.CardBrand;

import android.text.Spanned;

import androidx.databinding.ObservableField;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.BINCodeInfo;

public class CreditCardViewModel {

    public final ObservableField<String> cardNumber = new ObservableField<>();

    public final ObservableField<String> expiry = new ObservableField<>();

    public final ObservableField<String> cvv = new ObservableField<>();

    public final ObservableField<String> holderName = new ObservableField<>();

    /**
     * Boolean observables start as null rather than false, so readers must treat null as unset.
     */
    public final ObservableField<Boolean> saveCard = new ObservableField<>();

    public final ObservableField<String> bankName = new ObservableField<>();

    public final ObservableField<String> errorMessage = new ObservableField<>();

    public final ObservableField<Boolean> agreed = new ObservableField<>();

    public final ObservableField<String> hint = new ObservableField<>();

    /**
     * Typed as Spanned so that styled text can be bound.
     */
    public final ObservableField<Spanned> note = new ObservableField<>();

    public final ObservableField<String> amount = new ObservableField<>();
    public final ObservableField<String> currency = new ObservableField<>();
    public final ObservableField<String> token = new ObservableField<>();

    public final ObservableField<CardBrand> cardType = new ObservableField<>();

    public final ObservableField<Boolean> enabled = new ObservableField<>();

    public final ObservableField<String> cardDate = new ObservableField<>();
    public final ObservableField<String> cardCvv2 = new ObservableField<>();
    public final ObservableField<String> storeName = new ObservableField<>();
    public final ObservableField<String> totalAmount = new ObservableField<>();
    public final ObservableField<String> selectCardId = new ObservableField<>();
    public final ObservableField<String> selectCardName = new ObservableField<>();
    public final ObservableField<String> selectInstallmentNumber = new ObservableField<>();
    public final ObservableField<String> selectInstallmentNumberText = new ObservableField<>();
    public final ObservableField<String> flexibleInstallmentSupportBankText = new ObservableField<>();
    public final ObservableField<Spanned> periodicFixedAmountPurchasesText = new ObservableField<>();
    public final ObservableField<Boolean> isBindingCard = new ObservableField<>();
    public final ObservableField<Boolean> isCardInfoComplete = new ObservableField<>();
    public final ObservableField<Boolean> hasInstallmentBanks = new ObservableField<>();
    public final ObservableField<Boolean> noCardOption = new ObservableField<>();
    public final ObservableField<Boolean> optionSelected = new ObservableField<>();
    public InstallmentInfo installmentInfo;
    public MerchantCardInfo merchantCardInfo;

    /**
     * Plain fields like this do not notify the layout when reassigned, unlike the observables
     * above.
     */
    public BINCodeInfo cardKind;

    public PaymentOptions cardInfo;

    public SavedCard cardOptions;

    public ExtraInfo extraInfo;

    public PaymentMode paymentType;

    public OrderData order;

    public PaymentResultMapper callback;

    public CreditCardViewModel() {

    }
}
