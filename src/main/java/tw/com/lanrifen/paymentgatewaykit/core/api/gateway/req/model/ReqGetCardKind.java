/*
 * Looks up the issuer of a card by the first nine digits of its number.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqGetCardKind {
    public String BINCode;

    public ReqGetCardKind(String BINCode) {
        this.BINCode = BINCode;
    }
}
