/*
 * Button of the bind-card notice: closes it.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class BindingCardAlertListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public BindingCardAlertListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing locked lets the card screen's request guard accept the next action; the dialog
        // and the button index are not used.
        presenter.fragment.requestGuard.locked = false;
    }
}
