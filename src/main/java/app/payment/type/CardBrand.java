/*
 * Card brands in the order the kit's screens pick icons by, each with the brand code the gateway
 * uses for bound cards.
 */
package app.payment.type;

public enum CardBrand {
    VISA("visa"),
    MASTERCARD("master"),
    JCB("jcb"),
    AMEX("amex"),
    UNIONPAY("unionpay"),
    UNKNOWN("");

    public final String code;

    CardBrand(String code) {
        this.code = code;
    }
}
