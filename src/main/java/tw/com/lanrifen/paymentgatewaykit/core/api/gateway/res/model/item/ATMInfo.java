/*
 * ATM section of the screen data: its token and the banks that give virtual accounts.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class ATMInfo {
    public String PayToken;
    public Bank[] BankList;
}
