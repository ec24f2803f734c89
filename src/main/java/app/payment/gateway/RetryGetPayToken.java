/*
 * Sends getPayToken again once the keys are exchanged anew.
 */
package app.payment.gateway;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;

/**
 * Keeps all arguments of a refused getPayToken, including payType and payTimes, so the token
 * request can be repeated once the keys are exchanged again.
 */
public class RetryGetPayToken extends RetryCallback {
    public final String lsMemTransactionId;
    /**
     * CardInfo is held by reference and not copied, so the retry sends the object's state at the
     * time of the retry.
     */
    public final CardInfo cardInfo;
    public final int payType;
    public final int payTimes;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryGetPayToken(PaymentApi api, int count, ApiCallback callback, String lsMemTransactionId, CardInfo cardInfo, int payType, int payTimes, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.lsMemTransactionId = lsMemTransactionId;
        this.cardInfo = cardInfo;
        this.payType = payType;
        this.payTimes = payTimes;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Count is passed back as it was given, and the caller's callback gets the reply.
        api.getPayToken(count, callback, lsMemTransactionId, cardInfo, payType, payTimes, deviceId, isTestValue);
    }
}
