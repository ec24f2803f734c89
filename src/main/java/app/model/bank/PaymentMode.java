/*
 * Credit card payment modes that decide which card brands and foreign-card setting apply.
 */
package app.model.bank;

public enum PaymentMode {
    ONE,
    INSTALLMENT,
    FLEXIBLE_INSTALLMENT,
    PERIODIC_FIXED_AMOUNT_PURCHASES,
    NATIONAL_TRAVEL_CARD,
    UNION_PAY
}
