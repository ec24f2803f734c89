/*
 * Base for card-field watchers that reformat an EditText as the user types. It records the last
 * text length it saw and passes the full text to onValueChanged only when the text has grown.
 * Deletions therefore pass through without reformatting, and subclasses rewrite the field from
 * inside that hook.
 */
package payment.widget.textformat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The base TextWatcher for input credit card related fields.
 */
public abstract class AbstractCardTextWatcher implements TextWatcher {

    public EditText editText;
    /**
     * Starts at 0 and is updated on every change, shrinking included, so the next growth is
     * measured from the current length.
     */
    public int previousLength;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    public int maxLength;

    /**
     * Constructor
     *
     * @param editText The EditText.
     */
    public AbstractCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Constructor
     *
     * @param editText The EditText.
     * @param maxLength The maximum length of characters to input.
     */
    public AbstractCardTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String value = s.toString();

        if (value.length() > previousLength) {
            // Updated before onValueChanged because subclasses call setText, which re-enters this
            // method; the nested call formats again only if the rewrite is longer still, e.g.
            // "1234" becomes "1234-" (5 > 4) once, then "1234-" again (5 is not > 5) stops.
            previousLength = value.length();

            onValueChanged(value);
        } else {
            previousLength = value.length();
        }
    }

    // called only when the text has grown
    public abstract void onValueChanged(String value);
}
