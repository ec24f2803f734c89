/*
 * Turns a view click into a dialog button callback. The optional listener is called first with the
 * dialog and the fixed which value 100, and then the dialog is always dismissed.
 */
package payment.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A OnClickListener which will auto dismiss the dialog.
 */
public final class DismissOnClickListener implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final Dialog dialog;

    public DismissOnClickListener(final DialogInterface.OnClickListener listener, final Dialog dialog) {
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
