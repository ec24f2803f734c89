/*
 * Turns the outcomes of the kit's payment screens into the CreatePaymentCallbackData the host
 * reads: a gateway result (its RtnCode and RtnMsg), a gateway failure (TransCode and TransMsg), an
 * exception (the kit's error code and message), a web page failure, an exit or a cancel. It also
 * tells whether a card payment reply asks for 3-D Secure.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import app.payment.gateway.ErrorInfo;
import app.payment.gateway.PaymentHelper;
import app.payment.gateway.PaymentResultMapper;
import app.payment.gateway.VerifyResult;
import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResHttpStatusTransCodeCheckFalseException;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.BaseEncResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.BaseResponse;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.ResCreatePayment;

/**
 * Every public mapper below builds its result through result(...), so the host always gets a
 * CreatePaymentCallbackData with a status, a code and a message. None of the mappers reads
 * mctMsgSeq.
 */
public class SDKCreatePayment implements PaymentResultMapper {

    /**
     * A gateway reply that parses is reported as Success whatever its RtnCode says. The host tells
     * an accepted payment from a refused one by the RtnCode and RtnMsg it carries, not by the
     * status.
     */
    @Override
    public Serializable jsonToSerializable(String json, int mctMsgSeq) {
        BaseResponse response = PaymentHelper.parseJson(json, BaseResponse.class);
        return result(CallbackStatus.Success, response.RtnCode, response.RtnMsg);
    }

    /**
     * The host sees only the code and message that PaymentHelper.toErrorResult derives from the
     * exception and the context, not the exception itself.
     */
    @Override
    public Serializable exceptionToSerializable(Context ctx, Exception e, int mctMsgSeq) {
        ErrorInfo err = PaymentHelper.toErrorResult(ctx, e);
        return result(CallbackStatus.Fail, err.code, err.message);
    }

    /**
     * The TransCode goes into the RtnCode slot, so a Fail result's code may be a transport code
     * rather than a gateway return code.
     */
    @Override
    public Serializable failToSerializable(int transCode, String transMsg, int mctMsgSeq) {
        return result(CallbackStatus.Fail, transCode, transMsg);
    }

    @Override
    public Serializable jsonToFailSerializable(String failJson, int mctMsgSeq) throws ResHttpStatusTransCodeCheckFalseException {
        BaseEncResponse response = PaymentHelper.parseJson(failJson, BaseEncResponse.class);
        // A failure body that parseJson turns into null is not mapped to a Fail result. It is
        // thrown as ResHttpStatusTransCodeCheckFalseException, with the raw body in the message.
        if (response == null) {
            throw new ResHttpStatusTransCodeCheckFalseException("no TransCode in " + failJson);
        }
        return result(CallbackStatus.Fail, response.TransCode, response.TransMsg);
    }

    @Override
    public Serializable exitToSerializable() {
        // Exit and cancel both carry code 0 and a null message, so only the status tells them
        // apart.
        return result(CallbackStatus.Exit, 0, null);
    }

    @Override
    public Serializable cancelToSerializable() {
        return result(CallbackStatus.Cancel, 0, null);
    }

    @Override
    public VerifyResult checkVerify3DSecure(String json) {
        ResCreatePayment response = PaymentHelper.parseJson(json, ResCreatePayment.class);
        VerifyResult result = new VerifyResult();
        // verified, url and rqId are set only when ThreeDInfo is present with a non-empty
        // ThreeDURL. For example, a reply with ThreeDInfo but an empty ThreeDURL returns the
        // VerifyResult as constructed, with no 3-D Secure step.
        if (response.ThreeDInfo != null && !TextUtils.isEmpty(response.ThreeDInfo.ThreeDURL)) {
            result.verified = true;
            result.url = response.ThreeDInfo.ThreeDURL;
            result.rqId = response.RqID;
        }
        return result;
    }

    private static CreatePaymentCallbackData result(CallbackStatus status, int code, String message) {
        CreatePaymentCallbackData data = new CreatePaymentCallbackData();
        data.setCallbackStatus(status);
        data.setRtnCode(code);
        data.setRtnMsg(message);
        return data;
    }
}
