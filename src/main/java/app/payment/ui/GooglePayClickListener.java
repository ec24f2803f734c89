/*
 * Starts Google Pay through request.proxy with the activity and 1303. The loader adds this entry
 * only when Google Pay was reported available.
 */
package app.payment.ui;

import android.view.View;

/**
 * 谷歌支付的點擊監聽器
 */
public class GooglePayClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public GooglePayClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        this.presenter.request.proxy.onGooglePay(
                this.presenter.activity,
                1303);
    }
}
