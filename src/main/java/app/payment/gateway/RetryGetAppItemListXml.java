/*
 * Sends getAppItemListXml again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Keeps the type, captchaCodeG value, device id and test flag of a refused getAppItemListXml so
 * the same request can follow a successful key exchange.
 */
public class RetryGetAppItemListXml extends RetryCallback {
    public final int type;
    public final String captchaCodeG;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryGetAppItemListXml(PaymentApi api, int count, ApiCallback callback, int type, String captchaCodeG, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.type = type;
        this.captchaCodeG = captchaCodeG;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Count goes back unchanged and the result goes to the caller's callback.
        api.getAppItemListXml(count, callback, type, captchaCodeG, deviceId, isTestValue);
    }
}
