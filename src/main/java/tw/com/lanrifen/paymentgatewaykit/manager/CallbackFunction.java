/*
 * Receives the result of a kit call in the host.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public interface CallbackFunction<T> {
    void callback(T data);
}
