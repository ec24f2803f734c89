/*
 * Presenter of the refused card payment screen: confirming or going back returns the gateway's
 * result to the host and closes the card payment.
 */
package app.pay.credit.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import app.card.payment.ui.CreditCardPaymentFailFragment;
import app.payment.gateway.PaymentHelper;
import app.presenter.unionpay.CreditCardFailModel;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * Builds the host's result from the refused payment's payload and closes the card activity;
 * onBackPressed calls onConfirm, so every way out of this screen returns that same result.
 */
public class CreditCardFailPresenter {
    public final CreditCardActivity activity;
    public final CreditCardPaymentFailFragment view;
    public final CreditCardFailModel model;

    public CreditCardFailPresenter(CreditCardActivity activity, CreditCardPaymentFailFragment view, CreditCardFailModel model) {
        this.activity = activity;
        this.view = view;
        this.model = model;
    }

    public void onConfirm() {
        // The payload is mapped with the code of the payment method that the model's payment type
        // converts to.
        Serializable result = model.sdkCallBack.jsonToSerializable(model.creditCardResult.payload,
                PaymentHelper.toPaymentMethod(model.paymentType).code);
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        // RESULT_OK is set even though the payment was refused; the outcome itself travels in the
        // CallBackData extra.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void onBackPressed() {
        onConfirm();
    }
}
