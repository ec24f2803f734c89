/*
 * Tells a host whether Samsung Pay can be used on this device.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

public interface SamsungPayCallback {
    void isAvailable(boolean available);
}
