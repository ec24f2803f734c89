/*
 * View click listener that sends every click to the presenter's confirm method; it keeps no state
 * besides the presenter.
 */
package app.pay.credit.ui;

import android.view.View;

/**
 * 確認付款 OnClickListener
 *
 */
public class ConfirmClickListener implements View.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public ConfirmClickListener(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 確認付款
     *
     * @param view 目前操作的 View
     */
    @Override
    public void onClick(View view) {
        // The clicked view is not used.
        owner.confirm();
    }
}
