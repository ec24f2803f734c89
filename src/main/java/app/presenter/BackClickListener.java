/*
 * Back arrow of the ATM bank screen: same as Back.
 */
package app.presenter;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final AtmPresenter presenter;

    public BackClickListener(AtmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.fragment.goBack();
    }
}
