/*
 * Base of the Retry* callbacks that PaymentApi hands to exchangeKeys after the gateway rejected a
 * request signature: when the new keys are exchanged (RtnCode 1) the request is sent again with
 * its count; any other outcome goes to the caller's callback as a failure.
 */
package app.payment.gateway;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResKeyExchange;

public abstract class RetryCallback extends ApiCallback {
    public final PaymentApi api;
    public final int count;
    public final ApiCallback callback;

    public RetryCallback(PaymentApi api, int count, ApiCallback callback) {
        this.api = api;
        this.count = count;
        this.callback = callback;
    }

    public abstract void retry();

    @Override
    public void onSuccess(String json) {
        ResKeyExchange response;
        try {
            response = PaymentHelper.parseJson(json, ResKeyExchange.class);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        if (response.RtnCode == 1) {
            retry();
        } else {
            BaseEncResponse failure = new BaseEncResponse();
            failure.TransCode = response.RtnCode;
            failure.TransMsg = response.RtnMsg;
            callback.onFailure(PaymentHelper.toJson2(failure));
        }
    }

    @Override
    public void onFailure(String json) {
        callback.onFailure(json);
    }

    @Override
    public void onFailure(Exception e) {
        callback.onFailure(e);
    }
}
