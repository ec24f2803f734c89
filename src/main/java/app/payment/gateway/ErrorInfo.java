/*
 * A result code and message to report, made from an exception by PaymentHelper.toErrorResult.
 */
package app.payment.gateway;

public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
