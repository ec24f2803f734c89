/*
 * Receives the reply to editing a bound card, handled like adding one: RtnCode 1 closes the edit
 * screen with RESULT_OK, anything else is shown in an alert.
 */
package app.callback;

import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardAddActivity;

public class EditCardCallback extends BindCardCallback {
    public EditCardCallback(CreditCardAddActivity activity) {
        super(activity);
    }
}
