/*
 * Asks the gateway to create the payment for a token prepared before (a card, a bank or a store
 * code); PayToken is the kind of request the kit sends.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqCreatePayment {
    public String Token;
    public String PayToken;

    public ReqCreatePayment(String Token, String PayToken) {
        this.Token = Token;
        this.PayToken = PayToken;
    }
}
