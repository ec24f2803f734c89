/*
 * State of the store-code page screen: the payment's result, the code with its page, and the
 * result mapper.
 */
package app.payment.cvs.model;

import app.model.bank.CvsCodeResult;
import app.model.bank.OrderResult;
import app.payment.gateway.PaymentResultMapper;

public class CvsBackData {
    public OrderResult orderResult;
    public CvsCodeResult codeResult;
    public PaymentResultMapper callback;
}
