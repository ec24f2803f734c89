/*
 * Binds payment info for the chosen bank and, if that succeeds, starts the payment. run calls
 * bindPaymentInfo with the trade number, URL, order number and sandbox flag from the presenter's
 * model. A response with RtnCode 1 starts createPayment with CreatePaymentCallback. Any other
 * code, a failure, or an exception shows an alert on the UI thread and clears the loading flag
 * when the user dismisses it. The progress dialog is closed when run returns.
 */
package app.presenter;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.ErrorInfo;
import app.payment.gateway.PaymentHelper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;

public class PaymentRequestTask implements Runnable {
    /**
     * The presenter supplies the activity, the model and the API client that run uses.
     */
    public final AtmPresenter presenter;
    public final String url;
    public final ProgressDialog progressDialog;


    public PaymentRequestTask(AtmPresenter presenter, String url, ProgressDialog progressDialog) {
        this.presenter = presenter;
        this.url = url;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            // The three callbacks share one rule: every alert is posted with runOnUiThread, so a
            // callback can arrive on any thread.
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onSuccess(final String requestName) {
                    try {
                        final BaseResponse baseResponse = PaymentHelper.parseJson(requestName, BaseResponse.class);
                        // Only RtnCode 1 starts the payment; any other value shows the server's
                        // RtnMsg.
                        if (baseResponse.RtnCode == 1) {
                            // The payment call reuses the same trade number, order number and
                            // sandbox flag as the bind call, so the two requests refer to one
                            // order.
                            presenter.apiClient.createPayment(0, new CreatePaymentCallback(presenter), presenter.model.atmData.tradeNo, "4", presenter.model.orderData.orderNo, presenter.model.orderData.sandbox);
                        } else {
                            presenter.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PaymentHelper.showAlertDialog(presenter.activity, baseResponse.RtnMsg, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The loading state stays on while the alert is open
                                            // and is cleared only when the user taps the dialog
                                            // button.
                                            presenter.fragment.clickGuard.locked = false;
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // A JSON parse error or a null field is routed to onError, so the user
                        // gets a mapped error message instead of a crash.
                        onError(ex);
                    }
                }

                @Override
                public void onFailure(final String message) {
                    try {
                        presenter.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PaymentHelper.showAlertDialog(presenter.activity, message, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        presenter.fragment.clickGuard.locked = false;
                                    }
                                });
                            }
                        });
                    } catch (Exception ex) {
                        onError(ex);
                    }
                }

                @Override
                public void onError(final Exception ex) {
                    Log.getStackTraceString(ex);
                    // The exception is converted before posting, so the UI-thread runnable only
                    // reads the final ErrorInfo.
                    final ErrorInfo errorInfo = PaymentHelper.toErrorResult(presenter.activity, ex);
                    presenter.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentHelper.showAlertDialog(presenter.activity, errorInfo.message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.fragment.clickGuard.locked = false;
                                }
                            });
                        }
                    });
                }
            };
            // Needs presenter.apiClient, model.atmData and model.orderData to be set already;
            // otherwise the exception is caught below, logged and shown in an alert.
            presenter.apiClient.bindPaymentInfo(0, callback, presenter.model.atmData.tradeNo, 0, this.url, null, 0, 0, presenter.model.orderData.orderNo, presenter.model.orderData.sandbox);
        } catch (Exception ex) {
            Log.e("PaymentRequestTask", Log.getStackTraceString(ex));
            final ErrorInfo errorInfo = PaymentHelper.toErrorResult(presenter.activity, ex);
            presenter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymentHelper.showAlertDialog(presenter.activity, errorInfo.message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.fragment.clickGuard.locked = false;
                        }
                    });
                }
            });
        }
        // Runs once bindPaymentInfo returns or throws, whenever its callbacks happen to fire.
        progressDialog.dismiss();
    }

}
