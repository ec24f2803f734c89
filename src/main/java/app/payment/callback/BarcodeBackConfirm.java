/*
 * Asks the user to confirm leaving the barcode result screen. On confirmation it returns the
 * order's response JSON, converted as a barcode result, to the caller. The fragment's lock flag
 * guards the dialog: it is set when the dialog opens and cleared on cancel. It stays set on
 * confirm, because the activity then finishes.
 */
package app.payment.callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

import app.payment.cvs.fragment.CvsBarcodeResultFragment;
import app.payment.cvs.model.CvsBarcodeResultModel;
import app.payment.gateway.PaymentHelper;
import app.payment.type.PaymentType;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

public class BarcodeBackConfirm {
    public CVSPaymentActivity activity;
    public CvsBarcodeResultFragment fragment;
    public CvsBarcodeResultModel model;

    public BarcodeBackConfirm(CVSPaymentActivity activity, CvsBarcodeResultFragment fragment, CvsBarcodeResultModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    public void confirmBackToStore() {
        // A dialog opens only when the lock reports available. Setting isLocked right away keeps
        // further taps from stacking a second dialog while this one is showing.
        if (fragment.lock.isAvailable()) {
            fragment.lock.isLocked = true;
            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel only releases the lock, which leaves the user on the result screen
                    // and lets a later tap open the dialog again.
                    fragment.lock.isLocked = false;
                }
            };
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Tags the conversion with PaymentType.Barcode.code, which is 4.
                    Serializable serData = model.callback.jsonToSerializable(model.orderResult.callbackJson, PaymentType.Barcode.code);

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
