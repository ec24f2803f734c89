/*
 * State of the virtual account screen: the ATM result and result mapper from the arguments, and
 * the bank code, account and deadline shown.
 */
package app.model.atm;

import androidx.databinding.ObservableField;

import app.model.bank.AtmResult;
import app.payment.gateway.PaymentResultMapper;

public class VirtualAccountModel {
    public AtmResult atmResult;
    public PaymentResultMapper callback;
    public final ObservableField<String> bankCode = new ObservableField<>();
    public final ObservableField<String> virtualAccount = new ObservableField<>();
    public final ObservableField<String> expireDate = new ObservableField<>();
}
