/*
 * Key exchange request: the client's RSA public key (X.509, Base64), sent in plain JSON.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqEncKeyExchange {
    public String ClientPublicKey;

    public ReqEncKeyExchange(String ClientPublicKey) {
        this.ClientPublicKey = ClientPublicKey;
    }
}
