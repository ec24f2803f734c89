/*
 * Runnable that calls CardPaymentPresenter.queryPayment with the stored data and then dismisses
 * the waiting dialog.
 */
package app.pay.credit.ui;

import android.app.ProgressDialog;
import android.util.Log;

/**
 * Run queryPayment
 */
public class QueryTask implements Runnable {
    /** 目前操作的 Presenter */
    public final CardPaymentPresenter owner;
    /** Runnable 的參數 */
    public final String data;
    /** 顯示等待 Dialog */
    public final ProgressDialog progressDialog;

    /**
     * 建構子
     *
     * @param owner 目前操作的 Presenter
     * @param data Runnable 的參數
     * @param progressDialog 顯示等待 Dialog
     */
    public QueryTask(CardPaymentPresenter owner, String data, ProgressDialog progressDialog) {
        this.owner = owner;
        this.data = data;
        this.progressDialog = progressDialog;
    }

    /**
     * Runnable 的動作
     */
    @Override
    public void run() {
        // Any Exception from the query is caught here, so the dismiss call below still runs.
        // Without the catch, a failed query would leave the progress dialog on screen.
        try {
            CardPaymentPresenter.queryPayment(owner, data);
        } catch (Exception e) {
            Log.e("QueryTask", Log.getStackTraceString(e));
        }
        progressDialog.dismiss();
    }
}
