/*
 * Changes the expiry and security code of a bound card.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;

public class ReqEditBindCard {
    public CardInfo CardInfo;

    public ReqEditBindCard(CardInfo CardInfo) {
        this.CardInfo = CardInfo;
    }
}
