/*
 * View click listener that opens the CancelPaymentDialog confirmation. The payment ends only if
 * the user confirms in that dialog.
 */
package app.pay.credit.ui;

import android.view.View;

/**
 * 退出刷卡 OnClickListener
 *
 */
public class CancelPaymentClickListener implements View.OnClickListener {
    /** 目前操作的 Dialog */
    public final CancelPaymentDialog owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Dialog
     */
    public CancelPaymentClickListener(CancelPaymentDialog owner) {
        this.owner = owner;
    }

    /**
     * 退出目前付款
     *
     * @param view 目前操作的 View
     */
    @Override
    public void onClick(View view) {
        // The clicked view is not used; every click goes to the dialog's showCancelDialog.
        owner.showCancelDialog();
    }
}
