/*
 * Model for the UnionPay screen: plain fields are filled from the fragment arguments, and the
 * observable merchant name and formatted amount are what the layout displays.
 */
package app.presenter.unionpay;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.UnionPayInfo;
import app.payment.gateway.PaymentResultMapper;

import androidx.databinding.ObservableField;

public class UnionPayViewModel {

    public PaymentMode paymentType;

    public OrderData order;

    public UnionPayInfo unionPayData;

    public PaymentResultMapper callback;

    public final ObservableField<String> merchantName = new ObservableField<>();

    public final ObservableField<String> payload = new ObservableField<>();

}
