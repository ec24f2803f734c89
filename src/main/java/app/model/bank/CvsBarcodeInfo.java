/*
 * Store-code and barcode method data: each one's token and how long what it gives stays valid (the
 * code in minutes, the barcode in days).
 */
package app.model.bank;

import java.io.Serializable;

public class CvsBarcodeInfo implements Serializable {
    public String cvsPayToken;
    public int cvsExpireDate;
    public String barcodePayToken;
    public int barcodeExpireDate;
}
