/*
 * Groups a payment mode, order, UnionPay data, result callback and card options in public mutable
 * fields that start as null.
 */
package app.presenter.unionpay;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;
import app.model.bank.UnionPayInfo;
import app.payment.gateway.PaymentResultMapper;

public class PaymentData {

    public PaymentMode paymentType;
    public OrderData orderData;
    public UnionPayInfo unionPayData;
    public PaymentResultMapper callBack;
    public PaymentOptions creditCardData;

}
