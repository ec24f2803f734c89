/*
 * An AES key and IV as the gateway exchanges them, RSA-wrapped, in the KeyInfo header and the
 * KeyInfo query parameter.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.model;

public class KeyInfo {
    public String key;
    public String iv;

    public KeyInfo(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }
}
