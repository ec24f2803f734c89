/*
 * The wallet payments (Google Pay, Samsung Pay) the method list asks about and starts; it travels
 * with the PaymentInfo.
 */
package app.model.bank;

import android.app.Activity;

import java.io.Serializable;

public interface ProxyConfig extends Serializable {
    void isGooglePayAvailable(Activity activity, PaymentAvailabilityListener listener);

    void isSamsungPayAvailable(Activity activity, PaymentAvailabilityListener listener);

    void onGooglePay(Activity activity, int requestCode);

    void onSamsungPay(Activity activity, int requestCode);
}
