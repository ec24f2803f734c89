/*
 * Tells whether a wallet payment can be used.
 */
package app.model.bank;

public interface PaymentAvailabilityListener {
    void isAvailable(boolean isAvailable);
}
