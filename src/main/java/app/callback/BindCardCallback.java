/*
 * Receives the reply to adding a card: on RtnCode 1 the add screen closes with RESULT_OK, so the
 * card list reloads; a refused request, a failure or an exception is shown in an alert and the
 * screen stays open.
 */
package app.callback;

import android.app.Activity;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;
import tw.com.lanrifen.paymentgatewaykit.core.card_add.CreditCardAddActivity;

public class BindCardCallback extends ApiCallback {
    public final CreditCardAddActivity activity;

    public BindCardCallback(CreditCardAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        try {
            BaseResponse response = PaymentHelper.parseJson(json, BaseResponse.class);
            if (response.RtnCode == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                alert(response.RtnMsg);
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onFailure(String json) {
        try {
            BaseEncResponse response = PaymentHelper.parseJson(json, BaseEncResponse.class);
            alert(response.TransMsg);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onException(Exception e) {
        alert(PaymentHelper.toErrorResult(activity, e).message);
    }

    private void alert(String message) {
        activity.runOnUiThread(() -> PaymentHelper.showAlertDialog(activity, message, null));
    }
}
