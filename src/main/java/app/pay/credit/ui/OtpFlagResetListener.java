/*
 * Dialog listener that resets owner.view.requestGuard.locked to false when the dialog is answered,
 * the same reset ResponseCallback performs.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;

/**
 * OnClickListener 重置支付目前狀態
 *
 */
public class OtpFlagResetListener implements DialogInterface.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public OtpFlagResetListener(CardPaymentPresenter owner) {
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
        // The flag is cleared whichever button was pressed, because the button index is ignored.
        owner.view.requestGuard.locked = false;
    }
}
