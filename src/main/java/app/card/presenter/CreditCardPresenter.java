/*
 * Presenter of the card payment activity: the activity and the payment data its launch extras are
 * copied into.
 */
package app.card.presenter;

import app.presenter.unionpay.PaymentData;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

public class CreditCardPresenter {
    public final CreditCardActivity activity;
    public final PaymentData paymentData;

    public CreditCardPresenter(CreditCardActivity activity, PaymentData paymentData) {
        this.activity = activity;
        this.paymentData = paymentData;
    }
}
