/*
 * Tells a host whether Google Pay can be used on this device.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public interface GooglePayCallback {
    void isAvailable(boolean available);
}
