/*
 * Chooses which row layout PaymentItemAdapter inflates for a PaymentItem: a text description or an
 * icon.
 */
package payment.widget;

public enum PaymentItemType {
    paymentDescription,
    paymentIcon
}
