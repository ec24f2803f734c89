/*
 * State of the ATM bank screen: the ATM data, order and result mapper from the arguments, and the
 * bank chosen (name shown, code sent).
 */
package app.model.atm;

import androidx.databinding.ObservableField;

import app.model.bank.AtmData;
import app.model.bank.OrderData;
import app.payment.gateway.PaymentResultMapper;

public class AtmModel {
    public AtmData atmData;
    public OrderData orderData;
    public PaymentResultMapper callback;
    public final ObservableField<String> selectBankName = new ObservableField<>();
    public final ObservableField<String> selectBankCode = new ObservableField<>();
}
