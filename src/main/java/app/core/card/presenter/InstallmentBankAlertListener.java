/*
 * Button of the instalment bank list: lets the card screen take actions again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class InstallmentBankAlertListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public InstallmentBankAlertListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
