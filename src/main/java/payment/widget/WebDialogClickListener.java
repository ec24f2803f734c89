/*
 * Button of the web-content dialog: calls the given listener, then closes the dialog.
 */
package payment.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class WebDialogClickListener implements View.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final Dialog dialog;

    public WebDialogClickListener(DialogInterface.OnClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; with none the click only closes the dialog.
        if (listener != null) {
            // Whatever view was clicked, it is reported as the positive button.
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // Dismissed after the listener runs, so the listener still sees the dialog open.
        dialog.dismiss();
    }
}
