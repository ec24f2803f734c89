/*
 * Payment methods enabled for a transaction, 1 for each one on.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class PaymentTypeList {
    public int CreditCard;
    public int CreditInstallment;
    public int FlexibleInstallment;
    public int UnionPay;
    public int ATM;
    public int CVS;
    public int Barcode;
    public int OPay;
    public int GooglePay;
    public int SamsungPay;
}
