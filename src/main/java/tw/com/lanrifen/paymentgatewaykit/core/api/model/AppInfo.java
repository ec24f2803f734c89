/*
 * Describes the device: toJson fills each field from the device model, an emulator check and the
 * OS release plus fixed OS and Vers codes, then returns PaymentHelper.toJson2 of the object.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.model;

import app.payment.gateway.PaymentHelper;
import app.util.DeviceSecurity;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class AppInfo {

    public       String DeviceInfo;

    public       String IsSimulator;

    public       String OS;

    public       String OSVersion;

    public       String Vers;

    public AppInfo() { }

    public String toJson(Context context) {
        try {
            this.DeviceInfo = Build.MODEL;
            this.IsSimulator = (DeviceSecurity.isEmulator() ? "1" : "0");
            this.OS = "2";
            this.OSVersion = String.valueOf(Build.VERSION.RELEASE);
            this.Vers = "1.2.1.3";
        } catch (Exception e){
            Log.e("AppInfo", Log.getStackTraceString(e));
        }
        // Reached even after a caught exception, so only the fields set before it are serialized.
        return PaymentHelper.toJson2(this);
    }
}
