/*
 * A bank: its code and its Chinese and English names.
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class Bank {
    public String Code;
    public String Name;
    public String EnName;
}
