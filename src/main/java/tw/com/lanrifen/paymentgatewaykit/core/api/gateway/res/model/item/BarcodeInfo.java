/*
 * Barcode section of the screen data: its token and how long the barcode stays valid (days).
 */
package tw.com.lanrifen.paymentgatewaykit.core.api.gateway.res.model.item;

public class BarcodeInfo {
    public String PayToken;
    public int ExpireDate;
}
