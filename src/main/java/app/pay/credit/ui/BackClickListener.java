/*
 * Back arrow of the refused card payment screen: same as Back.
 */
package app.pay.credit.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final CreditCardFailPresenter presenter;

    public BackClickListener(CreditCardFailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onBackPressed();
    }
}
