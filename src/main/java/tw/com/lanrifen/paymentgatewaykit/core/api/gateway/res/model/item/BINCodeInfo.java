/*
 * Issuer of a card number prefix: bank code and name, and whether it is a domestic card.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

import java.io.Serializable;

public class BINCodeInfo implements Serializable {
    public String BankCode;
    public String BankName;
    public int IsForeign;
}
