/*
 * Pairs the hosting payment activity with its PaymentSettings, which bundle the payment request
 * and options. The constructor sets both fields, but they stay public and can be reassigned.
 */
package app.payment.ui;

import app.payment.state.PaymentSettings;

import tw.com.lanrifen.paymentgatewaykit.core.payment.gateway.PaymentActivity;

/**
 * 支付context
 */
public class PaymentContext {
    /**
     * 支付activity
     */
    public PaymentActivity activity;
    /**
     * 支付settings
     */
    public PaymentSettings settings;

    public PaymentContext(PaymentActivity activity, PaymentSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }
}
