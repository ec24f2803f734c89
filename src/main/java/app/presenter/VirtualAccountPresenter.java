/*
 * Presenter of the virtual account screen: going back to the store asks first, and on yes
 * (ConfirmClickListener) the result goes to the host.
 */
package app.presenter;

import android.content.DialogInterface;

import app.model.atm.VirtualAccountModel;
import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.atm.ATMPaymentActivity;
import ui.atm.fragment.VirtualAccountResultFragment;

/**
 * Nothing reaches the host until the user confirms in the dialog that goBack opens.
 */
public class VirtualAccountPresenter {
    public final ATMPaymentActivity activity;
    public final VirtualAccountResultFragment fragment;
    public final VirtualAccountModel model;

    public VirtualAccountPresenter(ATMPaymentActivity activity, VirtualAccountResultFragment fragment, VirtualAccountModel model) {
        this.activity = activity;
        this.fragment = fragment;
        this.model = model;
    }

    /**
     * Asks before leaving; leaving happens only through ConfirmClickListener.
     */
    public void goBack() {
        // showDialog takes the message, then the cancel listener and label, then the confirm
        // listener and label; ConfirmClickListener is given this presenter so it can reach the
        // activity, fragment and model.
        PaymentHelper.showDialog(activity, activity.getString(R.string.pg_sdk_order_msg_confirm_back_store),
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing, so the user stays on the virtual account screen.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                activity.getString(R.string.pg_sdk_default_alert_btn_cancel),
                new ConfirmClickListener(this),
                activity.getString(R.string.pg_sdk_default_alert_btn_determine));
    }
}
