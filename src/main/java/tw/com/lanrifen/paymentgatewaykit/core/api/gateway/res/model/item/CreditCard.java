/*
 * A bound card: its PayToken, first six and last four digits, issuer code and name, validity and
 * brand code.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class CreditCard {
    public String PayToken;
    public String Card4No;
    public String Card6No;
    public String Code;
    public String BankName;
    public int IsValid;
    public String CardType;
}
