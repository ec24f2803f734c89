/*
 * Dialog button listener that sets the request guard of the presenter's view back to unlocked.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;

/**
 * OnClickListener 重置支付目前狀態
 *
 */
public class RetryFlagResetListener implements DialogInterface.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public RetryFlagResetListener(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 按下 button 時被呼叫
     *
     * @param dialog 目前 dialog
     * @param which 按下哪個 button
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The reset does not depend on which button was pressed or on which dialog raised the
        // click.
        owner.view.requestGuard.locked = false;
    }
}
