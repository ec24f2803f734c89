/*
 * The order a payment is for: the transaction token, the merchant (its id is also the name shown),
 * the total amount, the card mode and language it was started with, and whether it runs in the
 * sandbox and whether the kit shows the card result itself (isCreatePayment).
 */
package app.model.bank;

import java.io.Serializable;

public class OrderData implements Serializable {
    public String orderNo;
    public String merchantId;
    public int totalAmount;
    public boolean international;
    public String language;
    public boolean sandbox;
    public boolean isCreatePayment;
}
