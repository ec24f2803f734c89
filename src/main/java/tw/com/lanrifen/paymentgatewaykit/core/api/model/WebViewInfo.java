/*
 * Extends the device description with an app name from PaymentHelper.loadEncryptedKey, a timestamp
 * and a caller-supplied URL; toJson refills every field on each call and returns
 * PaymentHelper.toJson2 of the object.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.model;

import app.payment.gateway.PaymentHelper;
import app.util.DeviceSecurity;
import app.util.TimeUtils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class WebViewInfo {

    public String DeviceInfo;

    public String AppName;

    public String IsSimulator;

    public String OS;

    public String OSVersion;

    public String Vers;

    public String Timestamp;

    public String URL;

    public WebViewInfo() { }

    public String toJson(Context context, String url) {
        try {
            this.DeviceInfo = Build.MODEL;
            this.AppName = PaymentHelper.loadEncryptedKey(context);
            this.IsSimulator = (DeviceSecurity.isEmulator() ? "1" : "0");
            this.OS = "2";
            this.OSVersion = String.valueOf(Build.VERSION.RELEASE);
            // Stored as a decimal string here, unlike the long Timestamp in RqHeader.
            this.Timestamp = String.valueOf(TimeUtils.currentTimeSeconds());
            this.Vers = "1.2.1.3";
            this.URL = url;
        } catch (Exception e){
            Log.e("WebViewInfo", "Failed to fill web view info", e);
        }
        // Reached even after a caught exception, so only the fields set before the failure are
        // serialized.
        return PaymentHelper.toJson2(this);
    }
}
