/*
 * Sends bindPaymentInfo again once the keys are exchanged anew.
 */
package app.payment.gateway;

/**
 * Holds every argument of the refused bindPaymentInfo call, so that once the key exchange reports
 * RtnCode 1 the same request can be built again with the new keys.
 */
public class RetryBindPaymentInfo extends RetryCallback {
    public final String lsMemTransactionId;
    public final int bindschema;
    public final String bindData;
    public final String emvCardExpyy;
    public final int emvCardExpmm;
    public final int returnURL;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryBindPaymentInfo(PaymentApi api, int count, ApiCallback callback, String lsMemTransactionId, int bindschema, String bindData, String emvCardExpyy, int emvCardExpmm, int returnURL, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.lsMemTransactionId = lsMemTransactionId;
        this.bindschema = bindschema;
        this.bindData = bindData;
        this.emvCardExpyy = emvCardExpyy;
        this.emvCardExpmm = emvCardExpmm;
        this.returnURL = returnURL;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Count is passed back unchanged and the caller's own callback is given, so the resent
        // request reports straight to the caller instead of to this object.
        api.bindPaymentInfo(count, callback, lsMemTransactionId, bindschema, bindData, emvCardExpyy, emvCardExpmm, returnURL, deviceId, isTestValue);
    }
}
