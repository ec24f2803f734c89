/*
 * Card brands the merchant takes (1 once, 2 instalments, 3 both) and whether foreign cards are
 * taken (1).
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class MerchantCardType {
    public int VMJ;
    public int AMEX;
    public int UnionPay;
    public int ForeignCard;
}
