/*
 * Back arrow of the barcode confirm screen: same as Back.
 */
package app.payment.callback;

import android.view.View;

public class CvsBarcodeConfirmClickListener implements View.OnClickListener {
    public final CvsCallbackPresenter presenter;

    public CvsBarcodeConfirmClickListener(CvsCallbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.fragment.onBack();
    }
}
