/*
 * Confirm button of the flexible instalment introduction: lets the card screen take actions
 * again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class FlexibleIntroAlertListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public FlexibleIntroAlertListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
