/*
 * Request for the kit's text and link list (XmlItemList): the list type and the caller's token.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqGetAppItemListXML {
    public int Type;
    public String CaptchaCode;

    public ReqGetAppItemListXML(int Type, String CaptchaCode) {
        this.Type = Type;
        this.CaptchaCode = CaptchaCode;
    }
}
