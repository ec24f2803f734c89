/*
 * Sends getUiInfo again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Keeps the transaction id, device id and test flag of a refused getUiInfo so the same request can
 * be sent after a successful key exchange.
 */
public class RetryGetUiInfo extends RetryCallback {
    public final String lsMemTransactionId;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryGetUiInfo(PaymentApi api, int count, ApiCallback callback, String lsMemTransactionId, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.lsMemTransactionId = lsMemTransactionId;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Resends with count unchanged, and the caller's callback gets the reply.
        api.getUiInfo(count, callback, lsMemTransactionId, deviceId, isTestValue);
    }
}
