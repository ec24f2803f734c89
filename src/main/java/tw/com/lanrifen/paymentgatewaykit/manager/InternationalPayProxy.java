/*
 * Gives the kit Google Pay and Samsung Pay. This app bundles neither wallet SDK, so both are
 * reported unavailable (the method list then leaves their entries out) and a start request is
 * only logged.
 */
package tw.com.lanrifen.paymentgatewaykit.manager;

import android.app.Activity;
import android.util.Log;

import app.model.bank.PaymentAvailabilityListener;
import app.model.bank.ProxyConfig;

public class InternationalPayProxy implements ProxyConfig {

    @Override
    public void isGooglePayAvailable(Activity activity, PaymentAvailabilityListener listener) {
        listener.isAvailable(false);
    }

    @Override
    public void isSamsungPayAvailable(Activity activity, PaymentAvailabilityListener listener) {
        listener.isAvailable(false);
    }

    @Override
    public void onGooglePay(Activity activity, int requestCode) {
        Log.w("PaymentGatewayKit", "Google Pay is not available in this app");
    }

    @Override
    public void onSamsungPay(Activity activity, int requestCode) {
        Log.w("PaymentGatewayKit", "Samsung Pay is not available in this app");
    }
}
