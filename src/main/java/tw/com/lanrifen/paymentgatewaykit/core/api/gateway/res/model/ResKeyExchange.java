/*
 * Key exchange result: the gateway's RSA public key (X.509, Base64) and the id of the key pair.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

public class ResKeyExchange extends BaseResponse {
    public String ServerPublicKey;
    public String KeyID;
}
