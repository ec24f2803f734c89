/*
 * Dialog listener that ends the payment. It asks state.callback for an exit result and passes it
 * to CardPaymentPresenter.finishWithResult.
 */
package app.pay.credit.ui;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * 退出刷卡 OnClickListener
 *
 */
public class ExitClickListener implements DialogInterface.OnClickListener {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     */
    public ExitClickListener(CardPaymentPresenter owner) {
        this.owner = owner;
    }

    /**
     * 退出本次刷卡
     *
     * @param dialog 目前 dialog
     * @param which 按下哪個 button
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, so any button of the dialog that carries this listener triggers
        // the exit.
        Serializable result = owner.state.callback.exitToSerializable();
        CardPaymentPresenter.finishWithResult(owner, result);
    }
}
