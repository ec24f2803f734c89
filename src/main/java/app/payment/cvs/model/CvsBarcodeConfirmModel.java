/*
 * State of the barcode confirm screen: the order, the barcode data and the result mapper.
 */
package app.payment.cvs.model;

import app.model.bank.CvsBarcodeInfo;
import app.model.bank.OrderData;
import app.payment.gateway.PaymentResultMapper;

public class CvsBarcodeConfirmModel {
    public OrderData orderData;
    public CvsBarcodeInfo cvsData;
    public PaymentResultMapper callback;
}
