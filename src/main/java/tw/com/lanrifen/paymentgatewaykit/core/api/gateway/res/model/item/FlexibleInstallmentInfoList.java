/*
 * A flexible instalment count and the banks that offer it.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class FlexibleInstallmentInfoList {
    public int Number;
    public Bank[] BankList;
}
