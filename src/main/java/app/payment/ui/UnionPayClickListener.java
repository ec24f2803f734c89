/*
 * Click handler for the UnionPay entry. On click it passes the order and request.unionPayInfo,
 * rather than the credit-card options, to CreditCardActivity.startUnionPayForResult with
 * PaymentMode.UNION_PAY and 1307. It also passes the presenter's activity, fragment and result
 * mapper.
 */
package app.payment.ui;

import app.model.bank.OrderData;
import app.model.bank.PaymentMode;
import app.model.bank.UnionPayInfo;

import android.view.View;

import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;

/**
 * 銀聯卡付款的點擊監聽器
 */
public class UnionPayClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public UnionPayClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 進入銀聯卡付費填寫
        OrderData order = this.presenter.request.orderInfo;
        UnionPayInfo info = this.presenter.request.unionPayInfo;
        CreditCardActivity.startUnionPayForResult(this.presenter.activity,
                this.presenter.view,
                order,
                info,
                PaymentMode.UNION_PAY,
                this.presenter.result,
                1307);
    }
}
