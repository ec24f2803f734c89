/*
 * Sends deleteBindCard again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Keeps the card id, device id and test flag of a refused deleteBindCard for the resend after a
 * successful key exchange.
 */
public class RetryDeleteBindCard extends RetryCallback {
    public final String lsMemCardID;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryDeleteBindCard(PaymentApi api, int count, ApiCallback callback, String lsMemCardID, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.lsMemCardID = lsMemCardID;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Resends with count unchanged and reports to the caller's callback.
        api.deleteBindCard(count, callback, lsMemCardID, deviceId, isTestValue);
    }
}
