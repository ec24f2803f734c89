/*
 * Click handler for the certificate error toolbar's close icon. Every click calls the presenter's
 * close().
 */
package app.certificate.presenter;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final CertificateErrorPresenter presenter;

    public BackClickListener(CertificateErrorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.close();
    }
}
