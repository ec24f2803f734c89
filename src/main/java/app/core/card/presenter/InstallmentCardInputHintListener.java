/*
 * Button of the "enter your card" hint in an instalment mode: lets the card screen take actions
 * again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class InstallmentCardInputHintListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public InstallmentCardInputHintListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
