/*
 * Payment kinds with numeric codes used when converting result JSON. Code 6 is skipped, so ordinal
 * and code differ from GooglePay onward.
 */
package app.payment.type;

public enum PaymentType {
    CreditCard(0),
    CreditInstallment(1),
    ATM(2),
    CVS(3),
    Barcode(4),
    OPay(5),
    GooglePay(7),
    SamsungPay(8),
    PeriodicFixedAmount(9),
    NationalTravelCard(10),
    UnionPay(11),
    FlexibleInstallment(12);

    public int code;

    PaymentType(int i) {
        this.code = i;
    }
}
