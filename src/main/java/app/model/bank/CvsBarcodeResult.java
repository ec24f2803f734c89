/*
 * Barcodes to pay with at a store: the three barcode texts, a line about them and how many days
 * they stay valid.
 */
package app.model.bank;

import java.io.Serializable;

public class CvsBarcodeResult implements Serializable {
    public String barcode1;
    public String barcode2;
    public String barcode3;
    public String barcodeInfo;
    public int noteValue;
}
