/*
 * Dialog listener that unlocks the request guard of the presenter's view once a button is
 * pressed.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;

/**
 * OnClickListener 重置支付目前狀態
 *
 */
public class QueryFlagResetListener implements DialogInterface.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public QueryFlagResetListener(CardPaymentPresenter owner) {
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
        // The same reset happens for every button, since the dialog and which are both ignored.
        owner.view.requestGuard.locked = false;
    }
}
