/*
 * State of the store-code confirm screen: the order, the store-code data and the result mapper.
 */
package app.payment.cvs.model;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.OrderData;
import app.payment.gateway.PaymentResultMapper;

public class BarcodeCallbackData {
    public OrderData orderData;
    public CvsBarcodeInfo cvsData;
    public PaymentResultMapper callback;
}
