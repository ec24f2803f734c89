/*
 * Handles the gateway reply to a card payment request for CardPaymentPresenter. If state.callback
 * judges that the reply needs 3-D Secure verification, the verification fragment opens with the
 * reply's URL and request id. Otherwise, for orders created in this flow, the parsed RtnCode
 * chooses the result screen or the payment screen. For other orders the reply is serialized and
 * returned to the caller, which ends the activity. Failure replies, and any exception raised while
 * handling a reply, are also turned into a result and end the activity.
 */
package app.pay.credit.ui;

import android.util.Log;

import java.io.Serializable;

import app.payment.gateway.ApiCallback;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.VerifyResult;
import app.model.bank.CreditCard3DSecureData;
import app.model.bank.CreditCardResult;
import app.model.bank.OrderResult;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResCreatePayment;

public class CreditCardCallback extends ApiCallback {
    /**
     * 目前操作的 Presenter
     */
    public final CardPaymentPresenter owner;

    public CreditCardCallback(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 處理遇到的例外 Exception
     *
     * @param e 遇到的例外 Exception
     */
    @Override
    public void onException(Exception e) {
        Log.getStackTraceString(e);
        // The merchant name comes from the payment type config, so even an unexpected error ends
        // the screen with a serialized result instead of leaving it open.
        Serializable result = owner.state.callback.exceptionToSerializable(owner.activity, e,
                CardPaymentPresenter.getConfig(owner).code);
        CardPaymentPresenter.finishWithResult(owner, result);
    }

    /**
     * 處理交易成功的資訊
     *
     * @param json 交易成功的資訊，格式為 JSON
     */
    @Override
    public void onSuccess(String json) {
        // All branches run inside this try. A malformed reply or a missing field, for example a
        // null CardInfo when RtnCode is 1, goes to onException instead of escaping the callback.
        try {
            VerifyResult verifyResult = owner.state.callback.checkVerify3DSecure(json);
            if (verifyResult.verified) {
                CreditCard3DSecureData data = new CreditCard3DSecureData();
                data.url = verifyResult.url;
                data.rqId = verifyResult.rqId;
                data.resultCode = CardPaymentPresenter.getConfig(owner).code;
                data.paymentType = owner.state.paymentType;
                data.isCreatePayment = owner.state.order.isCreatePayment;
                owner.activity.showThreeDSecureFragment(owner.state.order, data, owner.state.callback);
            } else {
                if (owner.state.order.isCreatePayment) {
                    ResCreatePayment result = PaymentHelper.parseJson(json, ResCreatePayment.class);
                    // Both screens get a new, empty OrderResult, and only CreditCardResult carries
                    // data. It holds the amount when RtnCode is 1 and the code itself otherwise,
                    // plus the raw JSON in both cases.
                    if (result.RtnCode == 1) {
                        OrderResult order = new OrderResult();
                        CreditCardResult data = new CreditCardResult();
                        data.amount = result.CardInfo.Amount;
                        data.payload = json;
                        owner.activity.showCreditCardResultFragment(order, data, owner.state.paymentType,
                                owner.state.callback);
                    } else {
                        OrderResult order = new OrderResult();
                        CreditCardResult data = new CreditCardResult();
                        data.rtnCode = result.RtnCode;
                        data.payload = json;
                        owner.activity.showCreditCardPaymentFragment(order, data, owner.state.paymentType,
                                owner.state.callback);
                    }
                } else {
                    Serializable result = owner.state.callback.jsonToSerializable(json,
                            CardPaymentPresenter.getConfig(owner).code);
                    CardPaymentPresenter.finishWithResult(owner, result);
                }
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * 處理交易失敗的資訊
     *
     * @param json 交易失敗的資訊，格式為 JSON
     */
    @Override
    public void onFailure(String json) {
        try {
            // A failure still finishes the activity with a result. If building that result throws,
            // onException finishes it instead.
            Serializable result = owner.state.callback.jsonToFailSerializable(json,
                    CardPaymentPresenter.getConfig(owner).code);
            CardPaymentPresenter.finishWithResult(owner, result);
        } catch (Exception e) {
            onException(e);
        }
    }
}
