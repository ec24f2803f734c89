/*
 * Raised by PaymentResultMapper.jsonToFailSerializable when a failure reply carries no TransCode
 * that can be read, so no result can be made of it.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.exception;

public class ResHttpStatusTransCodeCheckFalseException extends Exception {
    public ResHttpStatusTransCodeCheckFalseException(String message) {
        super(message);
    }
}
