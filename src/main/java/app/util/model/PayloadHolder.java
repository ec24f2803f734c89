/*
 * A plain mutable holder that pairs a CardBrand with a text label.
 */
package app.util.model;

import app.payment.type.CardBrand;

public class PayloadHolder {

    public CardBrand config;
    public String label;

}
