/*
 * Dialog listener that unlocks the request guard of the presenter's view when a button is pressed.
 * ResponseCallback does the same after its error alerts.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;

/**
 * OnClickListener 重置支付目前狀態
 *
 */
public class PayFlagResetListener implements DialogInterface.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public PayFlagResetListener(CardPaymentPresenter owner) {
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
        // Both the dialog and the button index are ignored, so every button of the dialog resets
        // the flag the same way.
        owner.view.requestGuard.locked = false;
    }
}
