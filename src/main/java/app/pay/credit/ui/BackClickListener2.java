/*
 * Back arrow of the paid card payment screen: same as Back.
 */
package app.pay.credit.ui;

import android.view.View;

public class BackClickListener2 implements View.OnClickListener {
    public final CreditCardPaymentSuccessPresenter presenter;

    public BackClickListener2(CreditCardPaymentSuccessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onBackPressed();
    }
}
