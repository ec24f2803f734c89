/*
 * Click handler for the flexible-installment entry. It passes request.creditCardInfo and the order
 * to CreditCardActivity.startCreditCardForResult with PaymentMode.FLEXIBLE_INSTALLMENT and 1308.
 * The one-time and installment listeners send the same creditCardInfo, so only the mode and the
 * number set these three apart.
 */
package app.payment.ui;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.PaymentOptions;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 信用卡彈性分期付款的點擊監聽器
 */
public class FlexibleInstallmentClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public FlexibleInstallmentClickListener(PaymentPresenter presenter) {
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
                PaymentMode.FLEXIBLE_INSTALLMENT,
                this.presenter.result,
                1308);
    }
}
