/*
 * Payment screen data of a transaction: which screen (PaymentUIType 0 periodic, 1 travel card,
 * 2 method list, 3 card list), the enabled methods, bound cards, card brands, instalment plans,
 * the period of a periodic payment, the ATM banks and the store, barcode and UnionPay tokens.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.ATMInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.BarcodeInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CVSInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CardPeriodInfo;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditCard;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.CreditInstallmentInfoList;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.FlexibleInstallmentInfoList;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.MerchantCardType;
import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item.PaymentTypeList;

public class ResGetUIInfo extends BaseResponse {
    public int PaymentUIType;
    public PaymentTypeList PaymentTypeList;
    public CreditCard[] CardList;
    public MerchantCardType MerchantCardType;
    public CreditInstallmentInfoList[] CreditInstallmentInfoList;
    public FlexibleInstallmentInfoList[] FlexibleInstallmentInfoList;
    public CardPeriodInfo CardPeriodInfo;
    public ATMInfo ATMInfo;
    public CVSInfo CVSInfo;
    public BarcodeInfo BarcodeInfo;
    public PayTokenInfo UnionPayInfo;
    public String Redeem;
    public int RememberCard;
    public int TotalAmount;

    public static class PayTokenInfo {
        public String PayToken;
    }
}
