/*
 * Stand-in for Google Play Billing's BillingResult (not served here): a response code and its
 * debug message.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage) {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getDebugMessage() {
        return mDebugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + mResponseCode + ", Debug Message: " + mDebugMessage;
    }
}
