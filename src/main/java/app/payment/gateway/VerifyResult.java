/*
 * Whether a card payment reply asks for 3-D Secure, with the page to open and the gateway request
 * id.
 */
package app.payment.gateway;

public class VerifyResult {
    public boolean verified;
    public String url;
    public String rqId;
}
