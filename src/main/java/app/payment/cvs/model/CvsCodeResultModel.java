/*
 * State of the store-code screen: the payment's result, the code and the result mapper, and the
 * code and its line shown.
 */
package app.payment.cvs.model;

import androidx.databinding.ObservableField;

import app.model.bank.CvsCodeResult;
import app.model.bank.OrderResult;
import app.payment.gateway.PaymentResultMapper;

public class CvsCodeResultModel {
    public OrderResult orderResult;
    public CvsCodeResult codeResult;
    public PaymentResultMapper callback;
    public final ObservableField<String> code = new ObservableField<>();
    public final ObservableField<String> codeInfo = new ObservableField<>();
}
