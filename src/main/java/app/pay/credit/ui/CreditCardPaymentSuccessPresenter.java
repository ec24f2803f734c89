/*
 * Presenter of the paid card payment screen: confirming or going back returns the gateway's result
 * to the host and closes the card payment.
 */
package app.pay.credit.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

import app.card.payment.ui.CreditCardPaymentSuccessFragment;
import app.payment.gateway.PaymentHelper;
import app.presenter.unionpay.CreditCardPaymentSuccessModel;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * Builds the host's result from the paid payment's payload and closes the card activity;
 * onBackPressed calls onConfirm, so leaving by either route hands the host the same result.
 */
public class CreditCardPaymentSuccessPresenter {
    public final CreditCardActivity activity;
    public final CreditCardPaymentSuccessFragment view;
    public final CreditCardPaymentSuccessModel model;

    public CreditCardPaymentSuccessPresenter(CreditCardActivity activity, CreditCardPaymentSuccessFragment view, CreditCardPaymentSuccessModel model) {
        this.activity = activity;
        this.view = view;
        this.model = model;
    }

    public void onConfirm() {
        // sdkCallBack turns the payload JSON into a Serializable, using the code of the method
        // derived from the model's payment type.
        Serializable result = model.sdkCallBack.jsonToSerializable(model.creditCardResult.payload,
                PaymentHelper.toPaymentMethod(model.paymentType).code);
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        // setResult comes before finish so that the CallBackData extra reaches the host along with
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void onBackPressed() {
        onConfirm();
    }
}
