/*
 * Receives the outcome of a PaymentApi call. PaymentApi reports onSuccess(json) for a decrypted
 * result, onFailure(json) for a gateway failure (TransCode and TransMsg, or the error body) and
 * onFailure(Exception) for anything thrown. The kit's callbacks override these under the names
 * they use: onUiInfo for a result, onEncryptedResponse or onResult for a failure, onError or
 * onException for an exception; each default hands on to the next name, so the one a callback
 * overrides is reached.
 */
package app.payment.gateway;

import android.util.Log;

public abstract class ApiCallback {

    public void onSuccess(String json) {
        onUiInfo(json);
    }

    public void onUiInfo(String json) {
    }

    public void onFailure(String json) {
        onEncryptedResponse(json);
    }

    public void onEncryptedResponse(String json) {
        onResult(json);
    }

    public void onResult(String json) {
    }

    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
        onException(e);
    }

    public void onException(Exception e) {
        Log.w("PaymentGatewayKit", Log.getStackTraceString(e));
    }
}
