/*
 * Carries the CVS payment activity, the barcode confirm fragment and its model for one presenter,
 * plus a single-thread executor and a PaymentApi slot. The static finishWithResult ends the flow
 * by handing a Serializable back to whoever started the activity.
 */
package app.payment.callback;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.payment.cvs.fragment.CvsBarcodeConfirmFragment;
import app.payment.cvs.model.CvsBarcodeConfirmModel;
import app.payment.gateway.PaymentApi;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

public class CvsCallbackPresenter {
    public CVSPaymentActivity activity;
    public CvsBarcodeConfirmFragment fragment;
    public CvsBarcodeConfirmModel model;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public PaymentApi paymentApi;

    public CvsCallbackPresenter(CVSPaymentActivity activity, CvsBarcodeConfirmFragment fragment, CvsBarcodeConfirmModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    /**
     * The payload goes under "CallBackData", the key every result path in these files uses.
     * RESULT_OK is set before finish() so the result is attached when the activity closes.
     */
    public static void finishWithResult(CvsCallbackPresenter presenter, Serializable cancelModel) {
        Intent finish = new Intent();
        finish.putExtra("CallBackData", cancelModel);
        presenter.activity.setResult(Activity.RESULT_OK, finish);
        presenter.activity.finish();
    }
}
