/*
 * Sends createPayment again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Keeps the order number, pay token, device id and test flag of a refused createPayment so the
 * request can be built again after the keys are renewed.
 */
public class RetryCreatePayment extends RetryCallback {
    public final String lsMemOrderNo;
    public final String payToken;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryCreatePayment(PaymentApi api, int count, ApiCallback callback, String lsMemOrderNo, String payToken, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.lsMemOrderNo = lsMemOrderNo;
        this.payToken = payToken;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Passes count back unchanged, and the caller's callback receives the result.
        api.createPayment(count, callback, lsMemOrderNo, payToken, deviceId, isTestValue);
    }
}
