/*
 * Sends getCardKind again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Keeps the binCode, device id and test flag of a refused getCardKind for the resend after new
 * keys arrive.
 */
public class RetryGetCardKind extends RetryCallback {
    public final String binCode;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryGetCardKind(PaymentApi api, int count, ApiCallback callback, String binCode, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.binCode = binCode;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Resends with count unchanged, and the caller's callback, not this one, gets the answer.
        api.getCardKind(count, callback, binCode, deviceId, isTestValue);
    }
}
