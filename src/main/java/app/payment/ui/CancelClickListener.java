/*
 * Forwards a click to the presenter's cancelPayment, which asks for confirmation before the
 * payment screen closes.
 */
package app.payment.ui;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public CancelClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // 取消付款
        this.presenter.cancelPayment();
    }
}
