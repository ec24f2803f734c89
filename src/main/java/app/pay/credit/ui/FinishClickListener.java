/*
 * View click listener that finishes the PaymentController's activity directly. Unlike
 * PaymentController.finishWithResult, it does not set a result first.
 */
package app.pay.credit.ui;

import android.view.View;

/**
 * 結束付款 OnClickListener
 *
 */
public class FinishClickListener implements View.OnClickListener {
    /** 目前操作的 Presenter */
    public final PaymentController owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public FinishClickListener(PaymentController owner) {
        this.owner = owner;
    }

    /**
     * 結束目前 Activity
     *
     * @param view 目前操作的 View
     */
    @Override
    public void onClick(View view) {
        // The activity is closed without putting anything under "CallBackData".
        owner.activity.finish();
    }
}
