/*
 * Button of the "foreign cards are not taken" alert: lets the card screen take actions again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class ForeignCardAlertListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public ForeignCardAlertListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
