/*
 * An AES key and IV made by the kit: the local one that protects the stored preferences, or a
 * per-request one.
 */
package tw.com.lanrifen.paymentgatewaykit.core.security.model;

public class AppKeyInfo {
    private String key;
    private String iv;

    public AppKeyInfo(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
