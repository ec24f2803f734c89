/*
 * Binds payment data to a transaction token before the payment is created, e.g. the ATM bank code
 * (BindData) with schema 0.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.req.model;

public class ReqBindPaymentInfo {
    public String Token;
    public int BindSchema;
    public String BindData;
    public String CardExpYY;
    public int CardExpMM;
    public int ReturnURL;

    public ReqBindPaymentInfo(String Token, int BindSchema, String BindData, String CardExpYY, int CardExpMM, int ReturnURL) {
        this.Token = Token;
        this.BindSchema = BindSchema;
        this.BindData = BindData;
        this.CardExpYY = CardExpYY;
        this.CardExpMM = CardExpMM;
        this.ReturnURL = ReturnURL;
    }
}
