/*
 * The card screen's alerts: a titled alert with one button, a titled alert with an optional
 * second (cancel) button, and a plain message.
 */
package app.core.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.payment.gateway.PaymentHelper;
import tw.com.lanrifen.paymentgatewaykit.R;

public class DialogHelper {

    /**
     * Always one button, whose text and listener are given by the caller.
     */
    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener listener, String buttonText) {
        PaymentHelper.showDialogWithTitle(context, title, message, listener, buttonText);
    }

    public static void showConfirmAlert(Context context, String title, String message,
                                        DialogInterface.OnClickListener listener, String buttonText,
                                        DialogInterface.OnClickListener secondaryListener) {
        // With no secondary listener this behaves like showAlert.
        if (secondaryListener == null) {
            PaymentHelper.showDialogWithTitle(context, title, message, listener, buttonText);
        } else {
            // The cancel button takes the secondary listener and its text from the kit's string
            // resource, so it follows the context's language; the caller's button takes the
            // primary listener.
            PaymentHelper.showTwoButtonDialog(context, title, message, secondaryListener,
                    context.getString(R.string.pg_sdk_default_alert_btn_cancel), listener, buttonText);
        }
    }

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        // No title; the listener goes to the dialog's only button.
        PaymentHelper.showAlertDialog(context, message, listener);
    }
}
