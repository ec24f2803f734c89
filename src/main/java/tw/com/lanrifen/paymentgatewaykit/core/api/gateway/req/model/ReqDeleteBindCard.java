/*
 * Removes a bound card, named by its PayToken.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqDeleteBindCard {
    public String CardID;

    public ReqDeleteBindCard(String CardID) {
        this.CardID = CardID;
    }
}
