/*
 * What PaymentActivity shows: the payment method list.
 */
package app.model.bank;

public enum PaymentOptions2 {
    paymentList
}
