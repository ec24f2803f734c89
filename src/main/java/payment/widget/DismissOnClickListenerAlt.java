/*
 * Adapts a view click for a dialog. A non-null DialogInterface listener is called with the dialog
 * and which set to 100, and afterwards the dialog is dismissed whether or not a listener exists.
 */
package payment.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A OnClickListener which will auto dismiss the dialog.
 */
public final class DismissOnClickListenerAlt implements View.OnClickListener {

    public final DialogInterface.OnClickListener listener;
    public final Dialog dialog;

    public DismissOnClickListenerAlt(final DialogInterface.OnClickListener listener, final Dialog dialog) {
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
