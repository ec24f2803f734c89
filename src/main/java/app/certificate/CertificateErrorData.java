/*
 * Everything needed to start a payment again once the device trusts the gateway's root
 * certificate: the order, token, language, card mode, merchant and result mapper.
 */
package app.certificate;

import java.io.Serializable;

import app.payment.gateway.PaymentResultMapper;
import tw.com.lanrifen.paymentgatewaykit.manager.LanguageCode;

public class CertificateErrorData implements Serializable {
    public String orderNo;
    public String payToken;
    public LanguageCode code;
    public boolean international;
    public String merchantId;
    public PaymentResultMapper payment;
}
