/*
 * Button of the flexible instalment example: lets the card screen take actions again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class FlexibleExampleAlertListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public FlexibleExampleAlertListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
