/*
 * Serializable entry for one stored card offered as a choice; the builder also adds an entry with
 * an empty token and UNKNOWN brand for entering another card.
 */
package app.model.bank;

import java.io.Serializable;

import app.payment.type.CardBrand;

public class SavedCard implements Serializable {
    public String payToken;
    public String label;
    public String cardCode;
    public int validFlag;
    public CardBrand brand;

    public SavedCard(String payToken, String label, String cardCode, int validFlag, CardBrand brand) {
        this.payToken = payToken;
        this.label = label;
        this.cardCode = cardCode;
        this.validFlag = validFlag;
        this.brand = brand;
    }

}
