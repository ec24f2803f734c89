/*
 * Formats a card number as it is typed and calls onComplete once PaymentHelper recognises the
 * number. If CardBrand.AMEX is accepted and the text starts with 34 or 37, the digits are grouped
 * 4-6-5 with dashes. Otherwise they are grouped in fours, with a dash after each full group. The
 * formatted text goes to detectCardBrandMatch, and a returned match's label replaces the field
 * instead.
 */
package payment.widget.textformat;

import app.util.model.PayloadHolder;
import app.payment.gateway.PaymentHelper;
import app.payment.type.CardBrand;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The credit card text watcher for input credit card number.
 */
public class CardNumberWatcher extends AbstractCardTextWatcher {

    public CardBrand[] cardTypes;

    /**
     * Constructor
     *
     * @param editText The EditText.
     * @param cardTypes The card types to input
     */
    public CardNumberWatcher(EditText editText, CardBrand[] cardTypes) {
        super(editText);

        this.cardTypes = cardTypes;
    }

    @Override
    public void onValueChanged(String value) {
        String formatValue = null;
        boolean isAmex = false;

        // Only accepted brands count: without CardBrand.AMEX in cardTypes, a number starting 34 or
        // 37 is grouped in fours.
        for (int i = 0; i < cardTypes.length; i++) {
            if (cardTypes[i] == CardBrand.AMEX) {
                isAmex = true;
                break;
            }
        }

        if (isAmex) {
            boolean kind = false;
            // Two characters are needed to test the prefix, so a single typed digit always takes
            // the four-digit grouping.
            if (!TextUtils.isEmpty(value) && value.length() >= 2) {
                String startStr = value.substring(0, 2);
                if (startStr.equals("34") || startStr.equals("37")) {
                    kind = true;
                }
            }

            if (kind) {
                CardBrand cardBrand = CardBrand.AMEX;

                StringBuilder builder = new StringBuilder();
                // Dashes are stripped first so earlier formatting does not shift the split points;
                // no other characters are removed.
                String temp = value.replaceAll("-", "");
                if (temp.length() >= 4) {

                    // Worked example: 15 characters "371449635398431" become "3714-496353-98431",
                    // 9 become "3714-49635", and exactly 10 become "3714-496353-" with a trailing
                    // dash.
                    builder.append(temp.substring(0, 4));
                    builder.append("-");
                    if (temp.length() >= 10) {
                        builder.append(temp.substring(4, 10));
                        builder.append("-");
                        if (temp.length() >= 11) {
                            builder.append(temp.substring(10));
                        }
                    } else {
                        builder.append(temp.substring(4));
                    }
                } else {
                    builder.append(temp);
                }
                formatValue = builder.toString();
            }
        }

        if (formatValue == null) {
            CardBrand cardBrand = CardBrand.VISA;

            StringBuilder builder = new StringBuilder();
            // Runs of up to four digits: "12345" gives "1234" and "5", which builds "1234-5";
            // dashes and other non-digits only separate runs and are not copied.
            String patternStr = "[0-9]{1,4}";
            Pattern pattern = Pattern.compile(patternStr);

            Matcher matcher = pattern.matcher(value);
            while (matcher.find()) {
                builder.append(matcher.group());
                if (matcher.group().length() == 4) {
                    builder.append("-");
                }
            }
            formatValue = builder.toString();
        }

        // Detection runs on the formatted text, not on the raw input.
        PayloadHolder payload = PaymentHelper.detectCardBrandMatch(cardTypes, formatValue);

        if (payload != null) {
            // On a match the field shows payload.label instead of formatValue, the cursor moves to
            // its end, and onComplete fires.
            editText.setText(payload.label);
            editText.setSelection(payload.label.length());

            onComplete();
        } else {
            // setText re-enters onTextChanged; a longer rewrite such as "1234" to "1234-" is
            // formatted once more, which leaves it unchanged and stops.
            editText.setText(formatValue);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    // must be overridden by subclasses
    public void onComplete() {
        // Throws unless a subclass overrides it, so every instance needs an override before any
        // number is recognised.
        throw new NullPointerException();
    }
}
