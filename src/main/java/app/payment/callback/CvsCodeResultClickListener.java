/*
 * Back arrow of the store-code screen: asks before going back to the store.
 */
package app.payment.callback;

import android.view.View;

public class CvsCodeResultClickListener implements View.OnClickListener {
    public final CvsBackConfirm presenter;

    public CvsCodeResultClickListener(CvsBackConfirm presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.confirmBackToStore();
    }
}
