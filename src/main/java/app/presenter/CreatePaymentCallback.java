/*
 * Receives the ATM payment reply: with RtnCode 1 it shows the virtual account the gateway gave;
 * otherwise (or on a failure or exception) it shows why in an alert and lets the bank screen act
 * again.
 */
package app.presenter;

import android.content.DialogInterface;

import app.model.bank.AtmResult;
import app.model.bank.OrderResult;
import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResCreatePayment;

public class CreatePaymentCallback extends ApiCallback {
    public final AtmPresenter presenter;

    public CreatePaymentCallback(AtmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String json) {
        try {
            ResCreatePayment response = PaymentHelper.parseJson(json, ResCreatePayment.class);
            // Both RtnCode 1 and a present ATMInfo are needed; a reply with RtnCode 1 but no
            // ATMInfo is shown as an alert with its RtnMsg.
            if (response.RtnCode == 1 && response.ATMInfo != null) {
                final AtmResult atmResult = new AtmResult();
                atmResult.bankCode = response.ATMInfo.BankCode;
                atmResult.virtualAccount = response.ATMInfo.vAccount;
                atmResult.expireDate = response.ATMInfo.ExpireDate;
                atmResult.transactionId = json;
                final OrderResult orderResult = new OrderResult();
                // The raw reply JSON travels with the order result.
                orderResult.callbackJson = json;
                // runOnUiThread runs at once on the main thread and posts otherwise, so the result
                // screen is shown on the main thread whatever thread delivered the reply.
                presenter.activity.runOnUiThread(() ->
                        presenter.activity.showVirtualAccountResult(orderResult, atmResult, presenter.model.callback));
            } else {
                alert(response.RtnMsg);
            }
        } catch (Exception e) {
            // A reply that fails to parse, or any exception while reading it, is reported through
            // onException, which ends in the same alert.
            onException(e);
        }
    }

    @Override
    public void onFailure(String json) {
        try {
            BaseEncResponse response = PaymentHelper.parseJson(json, BaseEncResponse.class);
            // A failure body is read as BaseEncResponse and its TransMsg is shown.
            alert(response.TransMsg);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onException(Exception e) {
        alert(PaymentHelper.toErrorResult(presenter.activity, e).message);
    }

    private void alert(final String message) {
        presenter.activity.runOnUiThread(() ->
                PaymentHelper.showAlertDialog(presenter.activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bank screen's clickGuard is cleared only when the alert's button is
                        // pressed; the success path leaves it locked.
                        presenter.fragment.clickGuard.locked = false;
                    }
                }));
    }
}
