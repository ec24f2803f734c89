/*
 * Click handler for the ATM entry. It passes the order and request.atmInfo to ATMPaymentActivity.a
 * with the activity, fragment, result mapper and 1302. Unlike the card and store listeners, it
 * passes no mode or type argument.
 */
package app.payment.ui;

import app.model.bank.AtmData;
import app.model.bank.OrderData;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;

/**
 * ATM的點擊監聽器
 */
public class AtmClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public AtmClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        OrderData order = this.presenter.request.orderInfo;
        AtmData atmInfo = this.presenter.request.atmInfo;
        ATMPaymentActivity.a(
                this.presenter.activity,
                this.presenter.view,
                order,
                atmInfo,
                this.presenter.result,
                1302);
    }
}
