/*
 * Holds the shared state of the select-bank screen: the host activity, its fragment, the model, an
 * API client that the fragment sets after construction, and a single-thread executor.
 * finishWithResult returns a serializable payload under "CallBackData" with RESULT_OK and then
 * closes the activity.
 */
package app.presenter;

import app.model.atm.AtmModel;
import app.payment.gateway.PaymentApi;
import ui.atm.fragment.AtmSelectBankFragment;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;

public class AtmPresenter {

    public AtmSelectBankFragment fragment;
    public ATMPaymentActivity activity;
    public AtmModel model;
    /**
     * Null until AtmSelectBankFragment.onCreateView assigns it.
     */
    public PaymentApi apiClient;

    /**
     * With one thread, submitted tasks run one at a time, in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public AtmPresenter(ATMPaymentActivity activity, AtmSelectBankFragment fragment, AtmModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    public static void finishWithResult(AtmPresenter presenter, Serializable serializable) {
        Intent intent = new Intent();
        intent.putExtra("CallBackData", serializable);
        presenter.activity.setResult(Activity.RESULT_OK, intent);
        presenter.activity.finish();
    }
}
