/*
 * Writes the gateway client's HTTP log lines to logcat under "PaymentGatewayKit".
 */
package network.api;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("PaymentGatewayKit", message);
    }
}
