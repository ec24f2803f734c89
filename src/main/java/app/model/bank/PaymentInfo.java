/*
 * Serializable bundle of the request, order data, per-method details and enabled payment types;
 * the ATM, CVS/barcode and UnionPay sections stay null when the response has none.
 */
package app.model.bank;

import java.io.Serializable;
import java.util.List;

import app.payment.gateway.PaymentResultMapper;

public class PaymentInfo implements Serializable {
    public PaymentResultMapper request;
    public OrderData orderInfo;
    public PaymentOptions creditCardInfo;
    public AtmData atmInfo;
    public CvsBarcodeInfo cvsBarcodeInfo;
    public UnionPayInfo unionPayInfo;
    public List<PaymentMethod> paymentTypes;
    public ProxyConfig proxy;
}
