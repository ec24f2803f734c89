/*
 * Thrown by SignatureInterceptor when a response's Signature header does not verify against the
 * gateway public key stored at key exchange; the response is then never used.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.exception;

import java.io.IOException;

public class ResSignVerifyFalseException extends IOException {
    public ResSignVerifyFalseException() {
        super("response signature does not verify");
    }
}
