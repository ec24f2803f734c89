/*
 * Cuts the security-code field down to the first run of three or four digits, then calls
 * onComplete. The required length comes from PaymentHelper. If a bank name is set, the already
 * chosen cardType decides; otherwise the brand is detected from the card number. The shared
 * ObservableFields are only read here, so the card number or brand must be set before this field
 * is typed.
 */
package payment.widget.textformat;

import app.util.model.PayloadHolder;
import app.payment.gateway.PaymentHelper;
import app.payment.type.CardBrand;

import android.text.TextUtils;
import android.widget.EditText;

import androidx.databinding.ObservableField;

import java.util.ArrayList;

/**
 * The credit card text watcher for input of a 3 or 4 digit code.
 */
public class BankCodeWatcher extends AbstractCardTextWatcher {

    public CardBrand[] cardTypes;
    public ObservableField<String> bankName;
    public ObservableField<String> cardNumber;
    public ObservableField<CardBrand> cardType;

    /**
     * Constructor
     *
     * @param editText The EditText.
     * @param cardTypes The card types to input
     * @param bankName The bank name.
     * @param cardNumber The credit card number.
     * @param cardType The credit card type.
     */
    public BankCodeWatcher(EditText editText, CardBrand[] cardTypes, ObservableField<String> bankName, ObservableField<String> cardNumber, ObservableField<CardBrand> cardType) {
        super(editText);

        this.cardTypes = cardTypes;
        this.bankName = bankName;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }

    @Override
    public void onValueChanged(String value) {
        PayloadHolder payload = null;
        if (!TextUtils.isEmpty(bankName.get())) {
            payload = PaymentHelper.buildCardResult(cardTypes, cardType.get());
        } else {
            // A null card number is matched as an empty string.
            payload = PaymentHelper.detectCardBrandMatch(cardTypes, cardNumber.get() != null ? cardNumber.get() : "");
        }

        ArrayList<String> numbersList;
        String formatValue = null;
        if (payload != null) {

            // Ordinal 3 of payload.config selects the four-digit pattern; every other value, and a
            // null payload, selects three digits.
            if (payload.config.ordinal() == 3) {
                numbersList = PaymentHelper.findAllMatches("[0-9]{4}", value);
                if (numbersList.size() > 0) formatValue = numbersList.get(0);
            } else {
                numbersList = PaymentHelper.findAllMatches("[0-9]{3}", value);
                if (numbersList.size() > 0) formatValue = numbersList.get(0);
            }
        } else {
            numbersList = PaymentHelper.findAllMatches("[0-9]{3}", value);
            if (numbersList.size() > 0) formatValue = numbersList.get(0);
        }
        // With no match returned, formatValue stays null, the field is left as typed and
        // onComplete is not called.
        if (formatValue != null) {
            // Only the first match is kept, so anything typed after it is dropped, and the cursor
            // moves to its end.
            editText.setText(formatValue);
            editText.setSelection(formatValue.length());

            onComplete();
        }
    }

    // must be overridden by subclasses
    public void onComplete() {
        // Throws unless a subclass overrides it, so every instance needs an override before any
        // code is accepted.
        throw new NullPointerException();
    }
}
