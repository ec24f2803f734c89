/*
 * Server-token request of the GetTokenBy* calls: the merchant's already encrypted data, the
 * merchant id and the request header.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.RqHeader;

public class ReqEncGetToken {
    public String Data;
    public String MerchantID;
    public RqHeader RqHeader;

    public ReqEncGetToken(String Data, String MerchantID, RqHeader RqHeader) {
        this.Data = Data;
        this.MerchantID = MerchantID;
        this.RqHeader = RqHeader;
    }
}
