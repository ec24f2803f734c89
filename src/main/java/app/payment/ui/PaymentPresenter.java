/*
 * Holds the shared state that every click listener and the method loader read: the request, the
 * result mapper, the hosting activity, the list fragment and its view state. The constructor sets
 * only activity, view and viewState. Request and result must be assigned before any listener or
 * the loader runs, or their field reads throw a NullPointerException. cancelPayment asks the user
 * to confirm before leaving the payment screen.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;
import java.util.concurrent.Executors;

import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.model.bank.PaymentInfo;
import payment.ui.list.PaymentListFragment;
import app.payment.state.PaymentViewState;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;

public class PaymentPresenter extends app.widget.presenter.PaymentPresenter {
    public PaymentInfo request;
    public PaymentResultMapper result;
    public PaymentActivity activity;
    public PaymentListFragment view;
    public PaymentViewState viewState;

    static {
        // 建立單執行緒執行器，結果未保存
        Executors.newSingleThreadExecutor();
    }

    public PaymentPresenter(PaymentActivity activity, PaymentListFragment view, PaymentViewState viewState) {
        this.activity = activity;
        this.view = view;
        this.viewState = viewState;
    }

    /**
     * 取消支付請求
     */
    public void cancelPayment() {
        // When cancelGuard.tryStart returns false, nothing happens. Otherwise processing stays
        // true until one dialog button clears it or closes the screen.
        if (!this.view.cancelGuard.tryStart()) return;
        this.view.cancelGuard.processing = true;
        PaymentHelper.showDialog(
                this.activity, this.activity.getString(R.string.pg_sdk_payment_msg_confirm_cancel_payment),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 恢復付款
                        PaymentPresenter.this.view.cancelGuard.processing = false;
                    }
                },
                this.activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 退出支付
                        Serializable callbackData = PaymentPresenter.this.result.exitToSerializable();
                        Intent intent = new Intent();
                        intent.putExtra("CallBackData", callbackData);
                        PaymentPresenter.this.activity.setResult(Activity.RESULT_OK, intent);
                        PaymentPresenter.this.activity.finish();
                    }
                },
                this.activity.getString(R.string.pg_sdk_default_alert_btn_determine));
    }
}
