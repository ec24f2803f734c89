/*
 * Button of the "choose the number of instalments" hint: lets the card screen take actions again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class InstallmentNumberHintListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public InstallmentNumberHintListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
