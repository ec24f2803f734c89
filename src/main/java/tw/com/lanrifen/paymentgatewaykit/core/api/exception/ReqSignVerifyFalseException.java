/*
 * Thrown by SignatureInterceptor when the gateway answers TransCode 123, i.e. it rejected the
 * request signature. PaymentApi catches it to re-key and retry once; PaymentHelper.toErrorResult
 * turns it into the gateway's own code and message. An IOException, so it leaves
 * Interceptor.intercept and Call.execute unchanged.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.exception;

import java.io.IOException;

public class ReqSignVerifyFalseException extends IOException {
    private final int transCode;
    private final String transMsg;

    public ReqSignVerifyFalseException(int transCode, String transMsg) {
        super(transMsg);
        this.transCode = transCode;
        this.transMsg = transMsg;
    }

    public int getTransCode() {
        return transCode;
    }

    public String getTransMsg() {
        return transMsg;
    }
}
