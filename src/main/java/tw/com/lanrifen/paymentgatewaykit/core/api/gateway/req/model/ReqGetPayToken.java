/*
 * Hands card data to the gateway for a transaction token: the card, the pay type (1 binds the card
 * only) and the number of instalments.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;

public class ReqGetPayToken {
    public String Token;
    public CardInfo CardInfo;
    public int PayType;
    public int PayTimes;

    public ReqGetPayToken(String Token, CardInfo CardInfo, int PayType, int PayTimes) {
        this.Token = Token;
        this.CardInfo = CardInfo;
        this.PayType = PayType;
        this.PayTimes = PayTimes;
    }
}
