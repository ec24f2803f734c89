/*
 * Issuer lookup result for a card number prefix.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.BINCodeInfo;

public class ResGetCardKind extends BaseResponse {
    public BINCodeInfo BINCodeInfo;
}
