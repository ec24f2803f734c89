package app.payment.state;

import app.model.bank.PaymentInfo;
import app.model.bank.PaymentOptions2;

/**
 * 支付環境設置
 */
public class PaymentSettings {
    /**
     * 支付請求
     */
    public PaymentInfo request;
    /**
     * 支付選項
     */
    public PaymentOptions2 options;

}
