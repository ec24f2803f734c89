/*
 * Back arrow of the barcode screen: asks before going back to the store.
 */
package app.payment.callback;

import android.view.View;

public class CvsBarcodeResultClickListener implements View.OnClickListener {
    public final BarcodeBackConfirm presenter;

    public CvsBarcodeResultClickListener(BarcodeBackConfirm presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.confirmBackToStore();
    }
}
