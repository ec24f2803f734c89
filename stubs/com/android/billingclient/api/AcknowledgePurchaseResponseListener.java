/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (not served here).
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
