/*
 * The card fields PaymentHelper.validateCardField checks, in the order it tells them apart: the
 * number, then the expiry date.
 */
package app.util;

public enum CardField {
    cardNumber,
    cardExpirationDate
}
