/*
 * Request for the payment screen data of one transaction token.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqGetUIInfo {
    public String Token;

    public ReqGetUIInfo(String Token) {
        this.Token = Token;
    }
}
