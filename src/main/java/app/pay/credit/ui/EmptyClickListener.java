package app.pay.credit.ui;

import android.content.DialogInterface;

/**
 * 不做任何處理的 OnClickListener
 *
 */
public class EmptyClickListener implements DialogInterface.OnClickListener {
    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public EmptyClickListener(CardPaymentPresenter owner) {
    }

    /**
     * 按下 button 時被呼叫
     *
     * @param dialog 目前 dialog
     * @param which 按下哪個 button
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
