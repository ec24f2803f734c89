/*
 * The card brands taken in one card mode and whether foreign cards are taken there.
 */
package app.model.bank;

import java.io.Serializable;

import app.payment.type.CardBrand;

public class CardTypeOption implements Serializable {
    public PaymentMode mode;
    public CardBrand[] cardBrands;
    public boolean foreignCardEnabled;
}
