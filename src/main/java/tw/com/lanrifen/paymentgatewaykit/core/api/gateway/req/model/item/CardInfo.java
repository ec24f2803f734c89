/*
 * Card data of a request: a new card (number, expiry month and year, security code, and 1 to keep
 * it bound) or a bound card to edit (its PayToken with the new expiry and code).
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model.item;

public class CardInfo {
    public String PayToken;
    public String CardNo;
    public String CardValidMM;
    public String CardValidYY;
    public String CardCVV2;
    public int BindCard;

    public CardInfo(String PayToken, String CardValidMM, String CardValidYY, String CardCVV2) {
        this.PayToken = PayToken;
        this.CardValidMM = CardValidMM;
        this.CardValidYY = CardValidYY;
        this.CardCVV2 = CardCVV2;
    }

    public CardInfo(String CardNo, String CardValidMM, String CardValidYY, String CardCVV2, int BindCard) {
        this.CardNo = CardNo;
        this.CardValidMM = CardValidMM;
        this.CardValidYY = CardValidYY;
        this.CardCVV2 = CardCVV2;
        this.BindCard = BindCard;
    }
}
