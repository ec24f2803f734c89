/*
 * State of the refused card payment screen: the card result, mode and result mapper, and the
 * result code line shown.
 */
package app.presenter.unionpay;

import androidx.databinding.ObservableField;

import app.model.bank.CreditCardResult;
import app.model.bank.PaymentMode;
import app.payment.gateway.PaymentResultMapper;

public class CreditCardFailModel {
    public CreditCardResult creditCardResult;
    public PaymentMode paymentType;
    public PaymentResultMapper sdkCallBack;
    public final ObservableField<String> returnCodeDescription = new ObservableField<>();
}
