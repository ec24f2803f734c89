/*
 * Formats an expiry date as it is typed. The text is split into one- or two-digit groups, and the
 * field is rebuilt with a slash after a valid month. onComplete is called once the rewritten text
 * reaches maxLength.
 */
package payment.widget.textformat;

import app.payment.gateway.PaymentHelper;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The credit card text watcher for input expiry date.
 */
public class ExpiryDateWatcher extends AbstractCardTextWatcher {

    /**
     * Constructor
     *
     * @param editText The EditText.
     * @param maxLength The maximum length of characters to input.
     */
    public ExpiryDateWatcher(EditText editText, int maxLength) {
        super(editText, maxLength);
    }

    @Override
    public void onValueChanged(String value) {
        // Greedy matching of one or two digits splits longer runs, so pasted "1225" yields "12"
        // and "25"; slashes already in the text only separate groups.
        String patternStr = "[0-9]{1,2}";
        Pattern pattern = Pattern.compile(patternStr);

        Matcher matcher = pattern.matcher(value);
        StringBuilder builder = new StringBuilder();
        int index = 0;
        while (matcher.find()) {
            String text = matcher.group();

            if (text.length() == 2) {
                if (PaymentHelper.isInteger(text) && Integer.parseInt(text) > 0) {
                    switch (index) {
                        case 0:
                            // For the first group, 13 or more keeps only its first digit ("15"
                            // becomes "1"), while 01 to 12 is kept and followed by "/" ("12"
                            // becomes "12/").
                            if (Integer.parseInt(text) >= 13) {
                                text = text.substring(0, 1);
                            } else {
                                builder.append(text);
                                text = "/";
                            }
                            builder.append(text);
                            break;
                        case 1:
                            builder.append(text);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A two-digit group equal to zero, or one rejected by PaymentHelper.isInteger,
                    // keeps only its first digit, so "00" becomes "0".
                    text = text.substring(0, 1);
                    builder.append(text);
                }
            } else {
                // Single digits are appended unchanged in any position.
                builder.append(text);
            }

            // index counts groups, so a valid two-digit group from the third onward hits the
            // default case and is not appended.
            index++;
        }
        // setText re-enters onTextChanged; a longer rewrite such as "12" to "12/" runs this method
        // once more on the new text.
        editText.setText(builder.toString());
        editText.setSelection(editText.getText().toString().length());

        // Completion is judged on the rewritten text, so an inserted slash counts toward
        // maxLength.
        if (editText.getText().toString().length() >= maxLength) onComplete();
    }

    // must be overridden by subclasses
    public void onComplete() {
        // Throws unless a subclass overrides it, so every instance needs an override before a date
        // reaches maxLength.
        throw new NullPointerException();
    }
}
