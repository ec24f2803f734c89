/*
 * Back arrow of the store-code confirm screen: same as Back.
 */
package app.payment.callback;

import android.view.View;

public class CvsCodeConfirmClickListener implements View.OnClickListener {
    public final BarcodeCallbackPresenter presenter;

    public CvsCodeConfirmClickListener(BarcodeCallbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.fragment.onBack();
    }
}
