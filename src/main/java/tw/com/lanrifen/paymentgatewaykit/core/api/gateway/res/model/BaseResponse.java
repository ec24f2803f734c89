/*
 * Result code and message that every decrypted gateway result carries; 1 means success.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

public class BaseResponse {
    public int RtnCode;
    public String RtnMsg;
}
