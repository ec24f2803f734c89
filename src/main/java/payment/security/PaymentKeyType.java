/*
 * Pairs each of two RSA key roles with its string key name and key size, both 2048 bits.
 */
package payment.security;

import payment.security.keysize.RsaKeySize;

public enum PaymentKeyType {

    pgMobileKey("paymentGatewayMobileKey", RsaKeySize.rsa2048),
    pgApiKey("paymentGatewayAPIKey", RsaKeySize.rsa2048);

    public String keyName;
    public RsaKeySize keySize;

    PaymentKeyType(String keyName, RsaKeySize keySize) {
        this.keyName = keyName;
        this.keySize = keySize;
    }
}
