/*
 * ApiCallback for the card-issuer lookup: the decrypted result is read as a ResGetCardKind and
 * handed on as a BaseResponse; a result that cannot be read goes to onException.
 */
package app.payment.gateway;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResGetCardKind;

public abstract class ResultCallback extends ApiCallback {

    @Override
    public void onSuccess(String json) {
        BaseResponse response;
        try {
            response = PaymentHelper.parseJson(json, ResGetCardKind.class);
        } catch (Exception e) {
            onException(e);
            return;
        }
        onSuccess(response);
    }

    public abstract void onSuccess(BaseResponse response);
}
