/*
 * Envelope of every gateway reply: TransCode 1 means Data holds the AES-encrypted, URL-encoded
 * result JSON (its key comes in the KeyInfo header); any other code comes with TransMsg.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res;

public class BaseEncResponse {
    public int TransCode;
    public String TransMsg;
    public String Data;
}
