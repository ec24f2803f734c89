/*
 * Click handler for the card installment entry. On click it passes the same request.creditCardInfo
 * used by the one-time and flexible listeners, together with the order, to
 * CreditCardActivity.startCreditCardForResult. Only PaymentMode.INSTALLMENT and 1306 set this call
 * apart from those two listeners.
 */
package app.payment.ui;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 信用卡分期付款的點擊監聽器
 */
public class CreditCardInstallmentClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public CreditCardInstallmentClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 進入信用卡付费填寫
        PaymentOptions option = this.presenter.request.creditCardInfo;
        OrderData order = this.presenter.request.orderInfo;
        CreditCardActivity.startCreditCardForResult(
                this.presenter.activity,
                this.presenter.view,
                order,
                option,
                PaymentMode.INSTALLMENT,
                this.presenter.result,
                1306);
    }
}
