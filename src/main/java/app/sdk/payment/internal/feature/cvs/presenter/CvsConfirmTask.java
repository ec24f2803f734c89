/*
 * Sends a convenience-store payment (createPayment with the store-code or barcode token) and,
 * with RtnCode 1, shows the code or the barcodes the gateway gave. Anything else is shown in an
 * alert and the confirm button may be pressed again. The progress dialog is closed at the end.
 */
package app.sdk.payment.internal.feature.cvs.presenter;

import android.app.ProgressDialog;

import app.model.bank.CvsBarcodeResult;
import app.model.bank.CvsCodeResult;
import app.model.bank.OrderData;
import app.model.bank.OrderResult;
import app.payment.callback.BarcodeCallbackPresenter;
import app.payment.callback.CvsCallbackPresenter;
import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResCreatePayment;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

/**
 * Its callbacks send every view change through runOnUiThread, so the thread that runs the task
 * does not matter to them.
 */
public class CvsConfirmTask implements Runnable {
    public final CVSPaymentActivity activity;
    public final PaymentApi paymentApi;
    public final OrderData order;
    public final PaymentResultMapper callback;
    public final String payToken;
    /**
     * Picks which block of the reply run reads: BarcodeInfo when true, CVSInfo when false.
     */
    public final boolean barcode;
    public final ProgressDialog progressDialog;

    /**
     * The barcode payment of the barcode confirm screen.
     */
    public CvsConfirmTask(CvsCallbackPresenter presenter, String payToken, ProgressDialog progressDialog) {
        this.activity = presenter.activity;
        this.paymentApi = presenter.paymentApi;
        this.order = presenter.model.orderData;
        this.callback = presenter.model.callback;
        this.payToken = payToken;
        // A task built from a CvsCallbackPresenter reads BarcodeInfo.
        this.barcode = true;
        this.progressDialog = progressDialog;
    }

    /**
     * The payment code of the store-code confirm screen.
     */
    public CvsConfirmTask(BarcodeCallbackPresenter presenter, String payToken, ProgressDialog progressDialog) {
        this.activity = presenter.activity;
        this.paymentApi = presenter.paymentApi;
        this.order = presenter.model.orderData;
        this.callback = presenter.model.callback;
        this.payToken = payToken;
        // A task built from a BarcodeCallbackPresenter reads CVSInfo.
        this.barcode = false;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            // Count 0 starts the request fresh; a retry after a key exchange passes this count
            // back unchanged.
            paymentApi.createPayment(0, new ApiCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        ResCreatePayment response = PaymentHelper.parseJson(json, ResCreatePayment.class);
                        // Any RtnCode other than 1 ends here, with RtnMsg shown and the confirm
                        // flag cleared.
                        if (response.RtnCode != 1) {
                            alert(response.RtnMsg);
                            return;
                        }
                        final OrderResult orderResult = new OrderResult();
                        // The raw reply is kept on the order result that is handed to the result
                        // screen.
                        orderResult.callbackJson = json;
                        // The block must match the mode. A reply with RtnCode 1 whose matching
                        // block is missing falls to the final alert, even if the other block is
                        // present.
                        if (barcode && response.BarcodeInfo != null) {
                            final CvsBarcodeResult result = new CvsBarcodeResult();
                            result.barcode1 = response.BarcodeInfo.Barcode1;
                            result.barcode2 = response.BarcodeInfo.Barcode2;
                            result.barcode3 = response.BarcodeInfo.Barcode3;
                            // RtnMsg doubles as the info text, and the block's ExpireDate becomes
                            // the note.
                            result.barcodeInfo = response.RtnMsg;
                            result.noteValue = response.BarcodeInfo.ExpireDate;
                            activity.runOnUiThread(() -> activity.showCvsBarcodeResult(orderResult, result, callback));
                        } else if (!barcode && response.CVSInfo != null) {
                            final CvsCodeResult result = new CvsCodeResult();
                            result.code = response.CVSInfo.PaymentNo;
                            result.codeInfo = response.RtnMsg;
                            result.noteTime = response.CVSInfo.ExpireDate;
                            result.url = response.CVSInfo.PaymentURL;
                            activity.runOnUiThread(() -> activity.showCvsCodeResult(orderResult, result, callback));
                        } else {
                            alert(response.RtnMsg);
                        }
                    } catch (Exception e) {
                        // Parse errors and null fields inside the reply end in onException and so
                        // in an alert.
                        onException(e);
                    }
                }

                @Override
                public void onFailure(String json) {
                    try {
                        // A failure body that cannot be read as BaseEncResponse goes to
                        // onException instead.
                        alert(PaymentHelper.parseJson(json, BaseEncResponse.class).TransMsg);
                    } catch (Exception e) {
                        onException(e);
                    }
                }

                @Override
                public void onException(Exception e) {
                    // toErrorResult turns the exception into a message for the alert.
                    alert(PaymentHelper.toErrorResult(activity, e).message);
                }
            }, payToken, "4", order.orderNo, order.sandbox);
        } catch (Exception e) {
            // Catches only what createPayment throws itself; errors inside the callbacks are
            // handled there.
            alert(PaymentHelper.toErrorResult(activity, e).message);
        }
        // This runs after createPayment returns or throws, whether or not a callback has run yet.
        progressDialog.dismiss();
    }

    private void alert(final String message) {
        activity.runOnUiThread(() -> {
            // Clearing confirmed on the main thread, together with showing the alert, lets the
            // confirm button be pressed again; the success paths leave it set.
            activity.confirmed = false;
            PaymentHelper.showAlertDialog(activity, message, null);
        });
    }
}
