/*
 * Stand-in for Google Play Billing's ConsumeParams (not served here): the token of the purchase to
 * be consumed.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String mPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            if (mPurchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new ConsumeParams(mPurchaseToken);
        }
    }
}
