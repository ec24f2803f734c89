/*
 * Dialog click handler that ends the web CVS flow. It converts the owner presenter's callback JSON
 * as a CVS payment, returns the result to the caller and finishes the owner's activity.
 */
package app.payment.callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.Serializable;

import app.payment.cvs.model.CvsBackData;
import app.payment.type.PaymentType;

public class CvsBackListener implements DialogInterface.OnClickListener {
    public final WebCvsBarcodePresenter owner;

    public CvsBackListener(WebCvsBarcodePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cvsBackData is read at click time, so whatever the presenter holds when the button is
        // pressed is used.
        CvsBackData cvsBackData = owner.model;
        Serializable serData = cvsBackData.callback.jsonToSerializable(cvsBackData.orderResult.callbackJson, PaymentType.CVS.code);

        Intent finish = new Intent();
        finish.putExtra("CallBackData", serData);
        owner.activity.setResult(Activity.RESULT_OK, finish);
        owner.activity.finish();
    }
}
