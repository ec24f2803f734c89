/*
 * Maps payment outcomes (success or failure JSON, codes, exceptions, exit and cancel) to
 * Serializable results, and turns a JSON string into a VerifyResult.
 */
package app.payment.gateway;

import android.content.Context;

import java.io.Serializable;

import tw.com.lanrifen.paymentgatewaykit.core.api.exception.ResHttpStatusTransCodeCheckFalseException;

public interface PaymentResultMapper extends Serializable {

    Serializable jsonToSerializable(String json, int mctMsgSeq) ;

    Serializable exceptionToSerializable(Context ctx, Exception e, int mctMsgSeq) ;

    Serializable failToSerializable(int transCode, String transMsg, int mctMsgSeq) ;

    /**
     * This is the only method that declares a checked exception, so callers must handle
     * ResHttpStatusTransCodeCheckFalseException.
     */
    Serializable jsonToFailSerializable(String failJson, int mctMsgSeq) throws ResHttpStatusTransCodeCheckFalseException ;

    Serializable exitToSerializable() ;

    Serializable cancelToSerializable() ;

    VerifyResult checkVerify3DSecure(String json);
}
