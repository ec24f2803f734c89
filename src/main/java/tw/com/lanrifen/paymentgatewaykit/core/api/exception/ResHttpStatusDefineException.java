/*
 * Thrown by SignatureInterceptor for the gateway's own HTTP statuses 900 to 950; it carries the
 * decoded status message and the status code, which PaymentHelper.toErrorResult puts into its
 * message.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.exception;

import java.io.IOException;

public class ResHttpStatusDefineException extends IOException {
    private final int httpCode;

    public ResHttpStatusDefineException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
