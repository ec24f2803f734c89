/*
 * Runnable that sends a payment creation request through owner.gateway and then dismisses the
 * progress dialog. If the reply has UnionPayInfo, the anonymous callback opens the verification
 * fragment with its UnionPayURL and the reply's RqID. A failure or exception is serialized with
 * the merchant name and returned through PaymentController.finishWithResult, which ends the
 * activity.
 */
package app.pay.credit.ui;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.Serializable;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentHelper;
import app.model.bank.CreditCard3DSecureData;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResCreatePayment;

/**
 * Run createPayment
 */
public class UnionPayRunnable implements Runnable {
    /** 目前操作的 Presenter */
    public final PaymentController owner;
    /** Runnable 的參數 */
    public final String data;
    /** 顯示等待 Dialog */
    public final ProgressDialog progressDialog;

    /**
     * UnionPayRunnable 的建構子
     *
     * @param owner 目前操作的 Presenter
     * @param data Runnable 的參數
     * @param progressDialog 顯示等待 Dialog
     */
    public UnionPayRunnable(PaymentController owner, String data, ProgressDialog progressDialog) {
        this.owner = owner;
        this.data = data;
        this.progressDialog = progressDialog;
    }

    /**
     * Runnable 的動作
     */
    @Override
    public void run() {
        try {
            // The callback reads owner.state when it fires. The order and payment type used are
            // the ones current at that moment, not values copied when the request was built.
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onException(Exception e) {
                    Log.getStackTraceString(e);
                    // The merchant name here comes straight from PaymentHelper.toPaymentMethod,
                    // the same lookup PaymentController.getConfig performs.
                    Serializable result = owner.state.callback.exceptionToSerializable(owner.activity, e,
                            PaymentHelper.toPaymentMethod(owner.state.paymentType).code);
                    PaymentController.finishWithResult(owner, result);
                }

                @Override
                public void onSuccess(String json) {
                    ResCreatePayment response = PaymentHelper.parseJson(json, ResCreatePayment.class);
                    if (response.UnionPayInfo != null) {
                        CreditCard3DSecureData data = new CreditCard3DSecureData();
                        data.url = response.UnionPayInfo.UnionPayURL;
                        data.rqId = response.RqID;
                        data.resultCode = PaymentController.getConfig(owner).code;
                        data.paymentType = owner.state.paymentType;
                        data.isCreatePayment = owner.state.order.isCreatePayment;
                        owner.activity.showThreeDSecureFragment(owner.state.order, data, owner.state.callback);
                    } else {
                        Serializable result = owner.state.callback.jsonToSerializable(json,
                                PaymentController.getConfig(owner).code);
                        PaymentController.finishWithResult(owner, result);
                    }
                }

                @Override
                public void onFailure(String message) {
                    try {
                        Serializable result = owner.state.callback.jsonToFailSerializable(
                                message, PaymentController.getConfig(owner).code);
                        PaymentController.finishWithResult(owner, result);
                    } catch (Exception e) {
                        onException(e);
                    }
                }
            };
            // The arguments 0 and "4" are passed as they stand. The order id and the
            // isCreatePayment flag come from state.order.
            owner.gateway.createPayment(0, callback, data, "4",
                    owner.state.order.orderNo, owner.state.order.isCreatePayment);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            Serializable result = owner.state.callback.exceptionToSerializable(owner.activity, e,
                    PaymentHelper.toPaymentMethod(owner.state.paymentType).code);
            PaymentController.finishWithResult(owner, result);
        }
        // This runs after any Exception thrown while building or sending the request, because that
        // exception is caught above.
        progressDialog.dismiss();
    }
}
