/*
 * The "JSContext" bridge of the verification page: the page hands the payment's result JSON to
 * returnResult, which returns it to the host and closes the card payment.
 */
package tw.com.lanrifen.paymentgatewaykit.core.util.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

import app.model.bank.CreditCard3DSecureData;
import app.payment.gateway.PaymentResultMapper;

public class AndroidtoJs {
    public final Activity activity;
    public final PaymentResultMapper callback;
    public final CreditCard3DSecureData data;

    public AndroidtoJs(Activity activity, PaymentResultMapper callback, CreditCard3DSecureData data) {
        this.activity = activity;
        this.callback = callback;
        this.data = data;
    }

    @JavascriptInterface
    public void returnResult(String json) {
        Serializable result = callback.jsonToSerializable(json, data.resultCode);
        Intent intent = new Intent();
        intent.putExtra("CallBackData", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
