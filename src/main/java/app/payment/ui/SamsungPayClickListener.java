/*
 * Starts Samsung Pay through request.proxy with the activity and 1304. The loader adds this entry
 * only when Samsung Pay was reported available.
 */
package app.payment.ui;

import android.view.View;

/**
 * 三星支付的點擊監聽器
 */
public class SamsungPayClickListener implements View.OnClickListener {
    public final PaymentPresenter presenter;

    public SamsungPayClickListener(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        this.presenter.request.proxy.onSamsungPay(
                this.presenter.activity,
                1304);
    }
}
