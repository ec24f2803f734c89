/*
 * Handles the reply to a request whose body is kept for later use. If the reply parses with
 * RtnCode 1, the stored payload goes to CardPaymentPresenter.handleSuccess. Any other code, a
 * failure message or an exception instead shows an alert on the UI thread, and pressing its button
 * unlocks the view's request guard.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;
import android.util.Log;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.ErrorInfo;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;

public class ResponseCallback extends ApiCallback {
    /**
     * 目前操作的 Presenter
     */
    public final CardPaymentPresenter owner;
    /**
     * The request body given at construction. It is passed unchanged to handleSuccess and is not
     * read on the error paths.
     */
    public final String payload;

    public ResponseCallback(CardPaymentPresenter owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * 處理遇到的例外 Exception
     *
     * @param e 遇到的例外 Exception
     */
    @Override
    public void onException(Exception e) {
        Log.getStackTraceString(e);
        ErrorInfo error = PaymentHelper.toErrorResult(owner.activity, e);
        // The alert is posted to the UI thread because the callback may arrive on a worker thread,
        // and Android dialogs must be created on the main thread.
        owner.activity.runOnUiThread(() -> {
            PaymentHelper.showAlertDialog(owner.activity, error.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    owner.view.requestGuard.locked = false;
                }
            });
        });
    }

    /**
     * 處理交易成功的資訊
     *
     * @param json 交易成功的資訊，格式為 JSON
     */
    @Override
    public void onSuccess(String json) {
        try {
            BaseResponse response = PaymentHelper.parseJson(json, BaseResponse.class);
            // Only a code of exactly 1 moves on. Any other value, 0 included, shows the reply's
            // RtnMsg and leaves the screen where it was until the alert is dismissed.
            if (response.RtnCode == 1) {
                CardPaymentPresenter.handleSuccess(owner, payload);
            } else {
                owner.activity.runOnUiThread(() -> {
                    PaymentHelper.showAlertDialog(
                            owner.activity, response.RtnMsg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    owner.view.requestGuard.locked = false;
                                }
                            });
                });
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * 處理交易失敗的資訊
     *
     * @param message 交易失敗的資訊
     */
    @Override
    public void onFailure(String message) {
        try {
            owner.activity.runOnUiThread(() -> {
                PaymentHelper.showAlertDialog(owner.activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        owner.view.requestGuard.locked = false;
                    }
                });
            });
        } catch (Exception e) {
            onException(e);
        }
    }
}
