/*
 * Ends the ATM flow when the user confirms the result dialog. It turns the transaction id and the
 * ATM payment-type code into a serializable result through the model's callback. It then returns
 * that result under "CallBackData" with RESULT_OK and closes the activity, the same contract as
 * AtmPresenter.finishWithResult.
 */
package app.presenter;

import app.payment.type.PaymentType;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final VirtualAccountPresenter presenter;

    public ConfirmClickListener(VirtualAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Depends on callback and atmResult, which VirtualAccountResultFragment fills from its
        // arguments.
        Serializable serializable = this.presenter.model.callback.jsonToSerializable(this.presenter.model.atmResult.transactionId, PaymentType.ATM.code);
        Intent intent = new Intent();
        intent.putExtra("CallBackData", serializable);
        this.presenter.activity.setResult(Activity.RESULT_OK, intent);
        this.presenter.activity.finish();
    }
}
