/*
 * Sends editBindCard again once the keys are exchanged anew.
 */
package app.payment.gateway;

import tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item.CardInfo;

/**
 * Keeps the CardInfo of a refused editBindCard by reference, so changes made to that object before
 * the key exchange returns are sent in the retry.
 */
public class RetryEditBindCard extends RetryCallback {
    public final CardInfo cardInfo;
    public final String deviceId;
    public final boolean isTestValue;

    public RetryEditBindCard(PaymentApi api, int count, ApiCallback callback, CardInfo cardInfo, String deviceId, boolean isTestValue) {
        super(api, count, callback);
        this.cardInfo = cardInfo;
        this.deviceId = deviceId;
        this.isTestValue = isTestValue;
    }

    @Override
    public void retry() {
        // Resends with count unchanged, and the caller's callback gets the result.
        api.editBindCard(count, callback, cardInfo, deviceId, isTestValue);
    }
}
