/*
 * Presenter of the store-code page screen: going back to the store asks first, and on yes
 * (CvsBackListener) the payment's result goes to the host.
 */
package app.payment.callback;

import android.content.DialogInterface;

import app.payment.cvs.fragment.WebCvsBarcodeFragment;
import app.payment.cvs.model.CvsBackData;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.cvscode.CVSPaymentActivity;

/**
 * Guards the back-to-store dialog with the fragment's lock. A request is ignored while the lock is
 * not available, and the lock is taken before the dialog shows. Cancel releases the lock, and the
 * confirm button goes to CvsBackListener, which gets this presenter and through it the activity,
 * fragment and model.
 */
public class WebCvsBarcodePresenter {
    public final CVSPaymentActivity activity;
    public final WebCvsBarcodeFragment fragment;
    public final CvsBackData model;

    public WebCvsBarcodePresenter(CVSPaymentActivity activity, WebCvsBarcodeFragment fragment, CvsBackData model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    public void confirmBackToStore() {
        if (!fragment.lock.isAvailable()) {
            return;
        }
        // The lock is set before the dialog opens, so it is held while the user decides; in this
        // class only the Cancel button clears it.
        fragment.lock.isLocked = true;
        PaymentHelper.showDialog(activity, activity.getString(R.string.pg_sdk_order_msg_confirm_back_store),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the lock on Cancel lets a later back request pass the
                        // availability check again.
                        fragment.lock.isLocked = false;
                    }
                },
                activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                new CvsBackListener(this),
                activity.getString(R.string.pg_sdk_default_alert_btn_determine));
    }
}
