/*
 * Back arrow of the store-code page screen: asks before going back to the store.
 */
package app.payment.callback;

import android.view.View;

public class WebCvsBarcodeClickListener implements View.OnClickListener {
    public final WebCvsBarcodePresenter presenter;

    public WebCvsBarcodeClickListener(WebCvsBarcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.confirmBackToStore();
    }
}
