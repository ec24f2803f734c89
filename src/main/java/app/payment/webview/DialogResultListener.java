/*
 * Hands a prepared failure result back to whoever started the payment activity once the user
 * dismisses an alert dialog. On any button click it puts the Serializable result in an Intent
 * under "CallBackData", sets RESULT_OK on the web client's activity and finishes it.
 */
package app.payment.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

/*-----------------------------------
 *  Returns the callback data to the
 *  calling activity and closes it
 *-----------------------------------*/
public class DialogResultListener implements DialogInterface.OnClickListener {
    // vars:global
    public final PaymentWebViewClient webClient;
    public final Serializable callbackData;
    // constructor

    public DialogResultListener(PaymentWebViewClient webClient, Serializable callbackData) {
        this.webClient = webClient;
        this.callbackData = callbackData;
    }

    // impl:interface: DialogInterface.OnClickListener
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("CallBackData", this.callbackData);
        this.webClient.activity.setResult(Activity.RESULT_OK, intent);
        this.webClient.activity.finish();
    }

}
