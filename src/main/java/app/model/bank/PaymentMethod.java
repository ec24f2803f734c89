/*
 * One payment method enabled for the order.
 */
package app.model.bank;

import java.io.Serializable;

import app.payment.type.PaymentType;

public class PaymentMethod implements Serializable {
    public PaymentType type;
}
