/*
 * The kit's texts and links as one XML document (read by LinkLoader).
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

public class ResGetAppItemListXML extends BaseResponse {
    public String XmlItemList;
}
