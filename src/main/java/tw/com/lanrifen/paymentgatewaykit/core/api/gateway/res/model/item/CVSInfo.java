/*
 * Store-code section of the screen data: its token and how long the code stays valid (minutes).
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class CVSInfo {
    public String PayToken;
    public int StoreExpireDate;
}
