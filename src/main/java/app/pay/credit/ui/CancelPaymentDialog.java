/*
 * Shows a two-button confirmation before abandoning the card payment in the activity that hosts
 * ThreeDSecureFragment. One listener does nothing, so its button only dismisses the dialog. The
 * other asks state.callback for a cancel result, returns it to the caller under the extra
 * "CallBackData" and finishes the activity. CancelPaymentClickListener calls showCancelDialog from
 * a view click.
 */
package app.pay.credit.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

import app.card.payment.ui.ThreeDSecureFragment;
import app.presenter.unionpay.ThreeDSecureViewModel;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 退出刷卡 Dialog
 *
 */
public class CancelPaymentDialog {
    /** 目前操作的 Activity */
    public CreditCardActivity activity;
    /** 目前操作的 Fragment */
    public ThreeDSecureFragment view;
    /** 目前主要邏輯狀態 */
    public ThreeDSecureViewModel state;

    /**
     * 建構子
     *
     * @param activity 目前操作的 Activity
     * @param view 目前操作的 Fragment
     * @param state 目前主要邏輯狀態
     */
    public CancelPaymentDialog(CreditCardActivity activity, ThreeDSecureFragment view, ThreeDSecureViewModel state) {
        this.activity = activity;
        this.view = view;
        this.state = state;
    }

    /**
     * 顯示取消交易按鈕 Dialog
     */
    public void showCancelDialog() {
        // Each listener is passed just before a button label: the no-op listener goes with the
        // cancel label and the finishing listener with the determine label.
        PaymentHelper.showTwoButtonDialog(
                activity,
                activity.getString(R.string.pg_sdk_payment_msg_cancel_payment_remind_title),
                activity.getString(R.string.pg_sdk_payment_msg_cancel_payment_remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不做任何處理
                    }
                },
                activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK is set even though the user cancelled. The caller can tell the
                        // outcome only from the object under "CallBackData", so this key must stay
                        // the same one that PaymentController.finishWithResult writes.
                        Serializable result = state.callback.cancelToSerializable();
                        Intent intent = new Intent();
                        intent.putExtra("CallBackData", result);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                },
                activity.getString(R.string.pg_sdk_default_alert_btn_determine));
    }
}
