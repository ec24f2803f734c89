/*
 * An instalment count and the banks that offer it.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class CreditInstallmentInfoList {
    public int Number;
    public Bank[] BankList;
}
