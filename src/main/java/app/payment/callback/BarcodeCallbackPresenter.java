/*
 * Bundles the CVS payment activity with the code confirm fragment and the barcode callback data,
 * plus a single-thread executor and a PaymentApi slot. The static finishWithResult closes the
 * activity and returns a Serializable to the caller under "CallBackData" with RESULT_OK.
 */
package app.payment.callback;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.payment.cvs.fragment.CvsCodeConfirmFragment;
import app.payment.cvs.model.BarcodeCallbackData;
import app.payment.gateway.PaymentApi;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

public class BarcodeCallbackPresenter {
    public CVSPaymentActivity activity;
    public CvsCodeConfirmFragment fragment;
    public BarcodeCallbackData model;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public PaymentApi paymentApi;

    public BarcodeCallbackPresenter(CVSPaymentActivity activity, CvsCodeConfirmFragment fragment, BarcodeCallbackData model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    /**
     * setResult is called before finish() so the result is already attached when the activity
     * closes.
     */
    public static void finishWithResult(BarcodeCallbackPresenter presenter, Serializable cancelModel) {
        Intent finish = new Intent();
        finish.putExtra("CallBackData", cancelModel);
        presenter.activity.setResult(Activity.RESULT_OK, finish);
        presenter.activity.finish();
    }

}
