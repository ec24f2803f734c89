/*
 * Holds the activity, fragment, view model and PaymentApi that UnionPayRunnable and
 * FinishClickListener use for this card payment flow, plus a single-thread executor. Its static
 * helpers look up the payment type settings for state.paymentType and return a serialized result
 * to the caller.
 */
package app.pay.credit.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.payment.ui.UnionPayFragment;
import app.presenter.unionpay.UnionPayViewModel;
import app.payment.gateway.PaymentApi;
import app.payment.gateway.PaymentHelper;
import app.payment.type.PaymentType;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 銀聯卡刷卡邏輯控制
 *
 */
public class PaymentController {
    /** 目前操作的 Activity */
    public CreditCardActivity activity;
    /** 目前操作的 Fragment */
    public UnionPayFragment view;
    /** 目前主要邏輯狀態 */
    public UnionPayViewModel state;
    /** 交易 API */
    public PaymentApi gateway;

    /** Executor */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 建構子
     *
     * @param activity 目前操作的 Activity
     * @param view 目前操作的 Fragment
     * @param state 目前主要邏輯狀態
     */
    public PaymentController(CreditCardActivity activity, UnionPayFragment view, UnionPayViewModel state) {
        this.activity = activity;
        this.view = view;
        this.state = state;
    }

    /**
     * 取得支付方式設定
     *
     * @param owner 目前操作的 Presenter
     * @return 支付方式設定
     */
    public static PaymentType getConfig(PaymentController owner) {
        // The config is looked up again from state.paymentType on every call, so a later change to
        // the view model shows up in the next lookup.
        return PaymentHelper.toPaymentMethod(owner.state.paymentType);
    }

    /**
     * 設定回傳訊息併結束目前 Activity
     *
     * @param owner 目前操作的 Presenter
     * @param result 回傳訊息
     */
    public static void finishWithResult(PaymentController owner, Serializable result) {
        // The result code is always RESULT_OK, so success, failure and exit are told apart only by
        // the object under "CallBackData". CancelPaymentDialog writes under the same key.
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
