/*
 * Shows a confirm-back-to-store dialog on the CVS code result screen. Confirming converts the
 * order's callback JSON into a CVS-typed Serializable, returns it with RESULT_OK and finishes the
 * activity. The result fragment's lock flag is taken before the dialog opens and is released only
 * by the cancel button, so repeated taps cannot stack dialogs.
 */
package app.payment.callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

import app.payment.cvs.fragment.CvsCodeResultFragment;
import app.payment.cvs.model.CvsCodeResultModel;
import app.payment.gateway.PaymentHelper;
import app.payment.type.PaymentType;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

public class CvsBackConfirm {
    public CVSPaymentActivity activity;
    public CvsCodeResultFragment fragment;
    public CvsCodeResultModel model;

    public CvsBackConfirm(CVSPaymentActivity activity, CvsCodeResultFragment fragment, CvsCodeResultModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    public void confirmBackToStore() {
        // While the lock is not available no dialog opens, so a second tap while a dialog is
        // already showing is ignored.
        if (fragment.lock.isAvailable()) {
            fragment.lock.isLocked = true;
            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel releases the lock. Confirm does not, since the activity is closing.
                    fragment.lock.isLocked = false;
                }
            };
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Uses callbackJson with PaymentType.CVS.code, which is 3.
                    Serializable serData = model.callback.jsonToSerializable(model.orderResult.callbackJson, PaymentType.CVS.code);

                    Intent finish = new Intent();
                    finish.putExtra("CallBackData", serData);
                    activity.setResult(Activity.RESULT_OK, finish);
                    activity.finish();
                }
            };

            PaymentHelper.showDialog(
                activity, activity.getString(R.string.pg_sdk_order_msg_confirm_back_store),
                neutralListener,
                activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                positiveListener,
                activity.getString(R.string.pg_sdk_default_alert_btn_determine)
            );
        }
    }
}
