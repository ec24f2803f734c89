/*
 * Handles a view click inside a dialog. It first notifies the given DialogInterface listener, if
 * any, passing the dialog and the constant 100, then always dismisses the dialog.
 */
package payment.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A OnClickListener which will auto dismiss the dialog.
 */
public final class DismissOnClickListenerExtra implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final Dialog dialog;

    public DismissOnClickListenerExtra(final DialogInterface.OnClickListener listener, final Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, 100);
        }

        dialog.dismiss();
    }
}
