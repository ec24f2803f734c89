/*
 * Click handler shared by the redeem-rewards and pay-in-full card entries, because
 * PaymentMethodsLoader attaches it to either label. On click it passes request.creditCardInfo and
 * the order to CreditCardActivity.startCreditCardForResult with PaymentMode.ONE and 1305, along
 * with the activity, fragment and result mapper.
 */
package app.payment.ui;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 信用卡一次付清/紅利折抵的點擊監聽器
 */
public class CreditCardOnceClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public CreditCardOnceClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 進入信用卡付费填寫
        PaymentOptions option = this.presenter.request.creditCardInfo;
        OrderData order = this.presenter.request.orderInfo;
        CreditCardActivity.startCreditCardForResult(this.presenter.activity,
                this.presenter.view,
                order,
                option,
                PaymentMode.ONE,
                this.presenter.result,
                1305);
    }
}
