/*
 * Button of the "enter your card" hint: lets the card screen take actions again.
 */
package app.core.card.presenter;

import android.content.DialogInterface;

import app.pay.credit.ui.CardPaymentPresenter;

public class CardInputHintListener implements DialogInterface.OnClickListener {
    public final CardPaymentPresenter presenter;

    public CardInputHintListener(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.fragment.requestGuard.locked = false;
    }
}
