/*
 * What the verification page needs: the page URL, the gateway request id, the payment type code
 * to report results with, the card mode and whether the kit shows the result itself.
 */
package app.model.bank;

import java.io.Serializable;

public class CreditCard3DSecureData implements Serializable {
    public String url;
    public String rqId;
    public int resultCode;
    public PaymentMode paymentType;
    public boolean isCreatePayment;
}
