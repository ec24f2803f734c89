/*
 * The raw bytes of an AES key and its IV.
 */
package payment.security;

public class AesKeyIv {
    public final byte[] key;
    public final byte[] iv;

    public AesKeyIv(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }
}
